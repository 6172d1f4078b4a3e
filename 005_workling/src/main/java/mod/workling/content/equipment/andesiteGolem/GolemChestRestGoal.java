package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * While the golem wants rest, it walks to its chest, settles on the chest top and sleeps there.
 * CHEST_OR_BESIDE also settles on a free spot beside the chest when the top is blocked;
 * SWIM_TO_CHEST steers straight to the chest through water.
 */
public class GolemChestRestGoal extends Goal implements GolemSleepSource {
	/** Within this distance of the rest spot the golem settles there. */
	static final double SETTLE_DISTANCE = 1.5;
	/** Within this distance it is put on the spot, as it is once it has stepped toward it this long. */
	static final double STEP_DISTANCE = 0.5;
	static final int REPATH_TICKS = 20;

	private final AndesiteGolem golem;
	private final BooleanSupplier wantsRest;
	private final Supplier<GolemRestHoming> homing;
	private int repathIn, stepping;

	public GolemChestRestGoal(AndesiteGolem golem, BooleanSupplier wantsRest, Supplier<GolemRestHoming> homing) {
		this.golem = golem;
		this.wantsRest = wantsRest;
		this.homing = homing;
		setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
	}

	@Override
	public boolean canUse() {
		return wantsRest.getAsBoolean() && golem.getChest() != null;
	}

	@Override
	public void start() {
		repathIn = stepping = 0;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		BlockPos chest = golem.getChestPos();
		if (chest == null) return;
		if (golem.isAsleep()) {
			golem.getNavigation().stop();
			return;
		}
		GolemRestRules.RestSpot spot = spot(chest);
		if (spot == null) {
			// Nowhere to settle yet: wait by the chest.
			moveTowards(AndesiteGolem.chestTop(chest));
			return;
		}
		Vec3 at = spot.standing();
		double distance = golem.position().distanceTo(at);
		if (distance <= SETTLE_DISTANCE && distance > STEP_DISTANCE && ++stepping < REPATH_TICKS) {
			// the last bit, onto the chest, is stepped rather than jumped
			golem.getNavigation().stop();
			golem.getMoveControl().setWantedPosition(at.x, at.y, at.z, 1.0);
			return;
		}
		if (distance <= SETTLE_DISTANCE) {
			golem.getNavigation().stop();
			golem.snapTo(at.x, at.y, at.z, golem.chestFacingYRot(), 0);
			golem.setDeltaMovement(Vec3.ZERO);
			golem.setSleeping(true);
			golem.onRestArrived();
			return;
		}
		moveTowards(at);
	}

	private GolemRestRules.RestSpot spot(BlockPos chest) {
		if (homing.get() == GolemRestHoming.CHEST_OR_BESIDE)
			return GolemRestRules.restSpot(golem.level(), chest, golem.position());
		return AndesiteGolem.chestTopFree(golem.level(), chest)
				? new GolemRestRules.RestSpot(AndesiteGolem.chestTop(chest)) : null;
	}

	private void moveTowards(Vec3 at) {
		if (homing.get() == GolemRestHoming.SWIM_TO_CHEST) {
			golem.getMoveControl().setWantedPosition(at.x, at.y, at.z, 1.0);
			return;
		}
		if (--repathIn > 0 && !golem.getNavigation().isDone()) return;
		repathIn = REPATH_TICKS;
		golem.getNavigation().moveTo(at.x, at.y, at.z, 1.0);
	}

	@Override
	public void stop() {
		golem.getNavigation().stop();
		golem.setSleeping(false);
	}
}
