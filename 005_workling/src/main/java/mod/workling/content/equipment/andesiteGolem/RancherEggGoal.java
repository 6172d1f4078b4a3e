/*
 * Collects egg items lying in the rancher golem's corrals. canUse looks for the nearest such egg
 * at most once per SEARCH_TICKS, start sends the golem toward it, and tick walks on until the egg
 * is in reach. It then handles the whole stack in one go and clears egg, which makes
 * canContinueToUse fail and ends the run. Eggs picked by the golem's hatch rule become baby
 * chickens at the egg's spot; the rest go into the chest until it refuses them.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Gathers the eggs laid in the rancher's corrals. Every third egg hatches into a chick where it
 * lay; the others go into the chest.
 */
public class RancherEggGoal extends Goal {
	static final int SEARCH_TICKS = 40;
	static final int GIVE_UP_TICKS = 200;
	static final double REACH_SQR = 1.5 * 1.5;

	private final RancherGolem golem;
	@Nullable
	private ItemEntity egg;
	/**
	 * Long.MIN_VALUE lets the first canUse search at once, since no game time is below it.
	 */
	private long nextSearch = Long.MIN_VALUE;
	private int ticks;

	public RancherEggGoal(RancherGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	private boolean available() {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		return chest != null && chest.hasEmptySlot() && !golem.isAsleep() && !golem.shouldRestAtNight()
			&& golem.getTarget() == null && golem.getState() == CopperGolemState.IDLE
			&& !GolemCrimsiteShutdownGoal.requested(golem);
	}

	private boolean inCorral(ItemEntity item) {
		for (RancherCorral.Candidate pen : golem.corrals())
			if (RancherCorral.standingIn(pen, item))
				return true;
		return false;
	}

	@Override
	public boolean canUse() {
		long now = golem.level().getGameTime();
		if (now < nextSearch || !available())
			return false;
		nextSearch = now + SEARCH_TICKS;
		// The box reaches workRadius + 16 blocks sideways and 8 up and down; only live egg items
		// standing in one of golem.corrals() pass the filter.
		int r = golem.workRadius() + 16;
		egg = golem.level().getEntitiesOfClass(ItemEntity.class, golem.getBoundingBox().inflate(r, 8, r),
				item -> item.isAlive() && item.getItem().is(Items.EGG) && inCorral(item))
			.stream().min(Comparator.comparingDouble(golem::distanceToSqr)).orElse(null);
		return egg != null;
	}

	@Override
	public boolean canContinueToUse() {
		return egg != null && egg.isAlive() && ticks < GIVE_UP_TICKS && available();
	}

	@Override
	public void start() {
		ticks = 0;
		golem.getNavigation().moveTo(egg, 0.9);
	}

	@Override
	public void tick() {
		if (egg == null)
			return;
		ticks++;
		if (golem.distanceToSqr(egg) > REACH_SQR) {
			// While the egg is out of reach, a finished or stalled navigation is restarted only on
			// every tenth tick.
			if (ticks % 10 == 0 && golem.getNavigation().isDone())
				golem.getNavigation().moveTo(egg, 0.9);
			return;
		}
		ItemStack stack = egg.getItem();
		// Splits off one egg per pass. An egg the chest cannot take is put back with grow, and the
		// loop stops, leaving the rest of the stack on the ground.
		while (!stack.isEmpty()) {
			ItemStack one = stack.split(1);
			if (golem.nextEggHatches()) {
				Animal chick = EntityTypes.CHICKEN.create(golem.level(), EntitySpawnReason.BREEDING);
				if (chick != null) {
					// An age of -24000 makes the chick a baby that grows up over one full day.
					chick.setAge(-24000);
					chick.setPos(egg.getX(), egg.getY(), egg.getZ());
					golem.level().addFreshEntity(chick);
				}
			} else {
				ItemStack rest = golem.getChest().insert(one);
				if (!rest.isEmpty()) {
					stack.grow(rest.getCount());
					break;
				}
			}
		}
		// Only a fully used stack is removed. Either way egg is cleared, so the goal stops and a
		// later search may pick the leftover up again.
		if (stack.isEmpty())
			egg.discard();
		egg = null;
	}

	@Override
	public void stop() {
		egg = null;
		golem.getNavigation().stop();
	}
}
