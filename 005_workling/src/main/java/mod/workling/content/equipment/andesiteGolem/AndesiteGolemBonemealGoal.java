/*
 * When its golem is idle, awake, not resting, under its daily limit and has bone meal in either
 * chest inventory, the goal surveys the box around the chest for the closest fitting plant. It
 * then walks to that plant and spends bone meal on it. canUse runs the survey and sets target, and
 * tick moves the golem, then acts once in reach. canContinueToUse ends the goal after
 * GIVE_UP_TICKS, when the chest is gone, or when the plant no longer fits.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A worker spends the bone meal in its chest on the plants of its job within its work radius: by
 * default crops that are still growing. At most DAILY_USES a day, one survey every SEARCH_TICKS.
 */
public class AndesiteGolemBonemealGoal extends net.minecraft.world.entity.ai.goal.Goal {
	static final int DAILY_USES = 16;
	static final int SEARCH_TICKS = 100;
	static final int GIVE_UP_TICKS = 200;
	static final double REACH_SQR = 2.5 * 2.5;

	private final WorkerGolem golem;
	private final Predicate<BlockState> plants;
	@Nullable
	private BlockPos target;
	/**
	 * Starting at the lowest value lets the very first canUse survey at once.
	 */
	private long nextSearch = Long.MIN_VALUE;
	private int ticks;

	public AndesiteGolemBonemealGoal(WorkerGolem golem) {
		this(golem, state -> state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state));
	}

	public AndesiteGolemBonemealGoal(WorkerGolem golem, Predicate<BlockState> plants) {
		this.golem = golem;
		this.plants = plants;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	private boolean hasBonemeal() {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		return chest != null && (chest.getPersonal().hasAnyMatching(s -> s.is(Items.BONE_MEAL))
			|| chest.getContainer().hasAnyMatching(s -> s.is(Items.BONE_MEAL)));
	}

	private boolean fits(BlockPos pos) {
		BlockState state = golem.level().getBlockState(pos);
		return plants.test(state) && state.getBlock() instanceof BonemealableBlock grows
			&& grows.isValidBonemealTarget(golem.level(), pos, state);
	}

	@Override
	public boolean canUse() {
		long now = golem.level().getGameTime();
		if (now < nextSearch || golem.isAsleep() || golem.wantsRest() || golem.getState() != CopperGolemState.IDLE
			|| golem.bonemealUsesToday() >= DAILY_USES || !hasBonemeal())
			return false;
		// The next survey is scheduled before searching, so even a failed search waits
		// SEARCH_TICKS: a miss at game time 1000 allows the next survey at 1100.
		nextSearch = now + SEARCH_TICKS;
		BlockPos home = golem.getChestPos();
		int r = golem.workRadius();
		target = null;
		double best = Double.MAX_VALUE;
		// The box spans workRadius horizontally and two blocks above and below the chest. Distance
		// is measured from the golem, and d < best is tested first so the costlier fits check runs
		// only on closer candidates.
		for (BlockPos pos : BlockPos.betweenClosed(home.offset(-r, -2, -r), home.offset(r, 2, r))) {
			double d = golem.distanceToSqr(Vec3.atCenterOf(pos));
			if (d < best && golem.level().isLoaded(pos) && fits(pos)) {
				// betweenClosed reuses one mutable position, so the target must be copied.
				target = pos.immutable();
				best = d;
			}
		}
		return target != null;
	}

	@Override
	public boolean canContinueToUse() {
		return target != null && ticks < GIVE_UP_TICKS && golem.getChest() != null && fits(target);
	}

	@Override
	public void start() {
		ticks = 0;
	}

	@Override
	public void stop() {
		target = null;
		golem.getNavigation().stop();
	}

	@Override
	public void tick() {
		if (target == null)
			return;
		ticks++;
		if (golem.distanceToSqr(Vec3.atCenterOf(target)) > REACH_SQR) {
			// Repaths once a second (ticks 1, 21, 41…) or when navigation finishes, rather than
			// every tick.
			if (ticks % 20 == 1 || golem.getNavigation().isDone())
				golem.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1);
			return;
		}
		golem.getLookControl().setLookAt(Vec3.atCenterOf(target));
		ItemStack meal = golem.getChest().takeMaintenance(s -> s.is(Items.BONE_MEAL));
		if (!meal.isEmpty() && golem.level() instanceof ServerLevel && BoneMealItem.growCrop(meal, golem.level(), target))
			golem.recordBonemealUse();
		// Clearing target ends the goal at the next canContinueToUse check, whether or not the
		// bone meal grew anything.
		target = null;
	}
}
