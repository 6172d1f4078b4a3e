/*
 * Turns one paveable block near the golem's chest into dirt path per run. canUse asks
 * AndesiteGolemArea.nextPaveSpot for a spot around the chest position, but only when the golem is
 * idle, awake, not wanting rest and carrying nothing. tick walks to the top of that block, checks
 * it again and converts it, then clears spot so canContinueToUse ends the run.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import mod.workling.content.equipment.wrench.DirtPathOrigins;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Flattens the ground ring around the golem's chest to dirt path, one block per run. */
public class WorkerPaveHomeGoal extends Goal {
	static final int SEARCH_TICKS = 100;
	static final int GIVE_UP_TICKS = 200;
	static final double REACH_SQR = 2.5 * 2.5;

	private final AndesiteGolem golem;
	@Nullable
	private BlockPos spot;
	private long nextSearch = Long.MIN_VALUE;
	private int ticks;

	public WorkerPaveHomeGoal(AndesiteGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		long now = golem.level().getGameTime();
		// The wait holds only while it is at most SEARCH_TICKS ahead. With now 1000 and nextSearch
		// 1050 the search is skipped, but if game time falls back to 500 the gap of 550 lets it
		// search at once.
		if (now < nextSearch && nextSearch - now <= SEARCH_TICKS || golem.getChest() == null || golem.isAsleep()
			|| golem.wantsRest() || golem.getState() != CopperGolemState.IDLE || !golem.getCarried().isEmpty())
			return false;
		nextSearch = now + SEARCH_TICKS;
		spot = AndesiteGolemArea.nextPaveSpot(golem.level(), golem.getChestPos(), feet -> true);
		return spot != null;
	}

	@Override
	public boolean canContinueToUse() {
		return spot != null && ticks < GIVE_UP_TICKS && golem.getChest() != null && !golem.wantsRest();
	}

	@Override
	public void start() {
		ticks = 0;
	}

	@Override
	public void stop() {
		spot = null;
		golem.getNavigation().stop();
	}

	@Override
	public void tick() {
		if (spot == null)
			return;
		ticks++;
		Vec3 top = Vec3.atBottomCenterOf(spot.above());
		if (golem.distanceToSqr(top) > REACH_SQR) {
			// ticks is 1 on the first call after start, so the first tick issues the move; after
			// that it repeats every 20 ticks or whenever navigation has finished.
			if (ticks % 20 == 1 || golem.getNavigation().isDone())
				golem.getNavigation().moveTo(top.x, top.y, top.z, 1);
			return;
		}
		// The block is checked again on arrival, since it may have changed during the walk. Its
		// original block is recorded before setBlock overwrites it.
		if (AndesiteGolemArea.paveable(golem.level().getBlockState(spot)) && golem.level().getBlockState(spot.above()).isAir()) {
			DirtPathOrigins.record(golem.level(), spot, golem.level().getBlockState(spot).getBlock());
			golem.level().setBlock(spot, Blocks.DIRT_PATH.defaultBlockState(), 3);
			golem.level().playSound(null, spot, SoundEvents.SHOVEL_FLATTEN.value(), SoundSource.BLOCKS, 1, 1);
		}
		spot = null;
	}
}
