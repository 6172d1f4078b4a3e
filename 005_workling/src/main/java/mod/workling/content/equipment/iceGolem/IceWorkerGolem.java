/*
 * A worker golem with one extra goal, GatherGoal, which has two phases. While fetching, it
 * searches at most once a second for the nearest ice or snow around the chest, walks to it,
 * replaces it with air and carries the yield. While returning, it puts carried stacks into the
 * chest, keeps whatever did not fit, and compacts the chest storage with IceCompaction. The goal
 * runs only with a chest, while awake and not resting, and searching also needs the required
 * pickaxe.
 */
package mod.workling.content.equipment.iceGolem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemWorkGoal;
import mod.workling.content.equipment.andesiteGolem.WorkerGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A worker that gathers ice and snow around its chest with a pickaxe. Ice is lifted whole, so no
 * water is left behind; snow comes as snowballs. At the chest the storage is compacted.
 */
public class IceWorkerGolem extends WorkerGolem {
	/**
	 * Reach of the search on each horizontal axis, and the home radius set with the chest; the
	 * search only covers 2 blocks up and down.
	 */
	public static final int WORK_RADIUS = 8;

	public IceWorkerGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	@Override public int workRadius() { return WORK_RADIUS; }
	/**
	 * Changing the chest also re-centres the golem's home on it.
	 */
	@Override public void setChest(BlockPos pos) { super.setChest(pos); setHomeTo(pos, WORK_RADIUS); }
	@Override protected String requiredToolId() { return "workling:andesite_pickaxe"; }
	/**
	 * Returns no shared work profile; this golem's gathering comes from GatherGoal.
	 */
	@Override protected AndesiteGolemWorkGoal.WorkProfile workProfile() { return null; }
	@Override protected BlockState spawnEggChestState() { return AllBlocks.ICE_WORKER_GOLEM_CHEST.getDefaultState(); }

	@Override
	protected void registerGoals() {
		super.registerGoals();
		goalSelector.addGoal(2, new GatherGoal(this));
	}

	/** What taking the block yields, or empty when it is not gathered. */
	static ItemStack gathered(BlockState state) {
		if (state.is(Blocks.ICE)) return new ItemStack(Items.ICE);
		// Snow layers give one snowball per layer, so three layers give 3, and a snow block gives
		// 4, which IceCompaction turns back into one snow block.
		if (state.is(Blocks.SNOW)) return new ItemStack(Items.SNOWBALL, state.getValue(SnowLayerBlock.LAYERS));
		if (state.is(Blocks.SNOW_BLOCK)) return new ItemStack(Items.SNOWBALL, 4);
		return ItemStack.EMPTY;
	}

	/** Fetches one block of ice or snow at a time and brings it to the chest. */
	static class GatherGoal extends Goal {
		private static final double REACH = 2.5;
		/**
		 * 600 ticks is 30 seconds; travelTicks resets at start and after each pickup, so the limit
		 * covers one leg of a trip.
		 */
		private static final int GIVE_UP_TICKS = 600;
		private final IceWorkerGolem golem;
		@Nullable private BlockPos target;
		private boolean returning;
		private int travelTicks;
		/** The block search runs at most once a second. */
		private long nextSearch = Long.MIN_VALUE;

		GatherGoal(IceWorkerGolem golem) {
			this.golem = golem;
			setFlags(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			AndesiteGolemChestBlockEntity chest = golem.getChest();
			if (chest == null || golem.isAsleep() || golem.wantsRest()) return false;
			// Anything carried switches straight to returning, even without the tool or before the
			// next search is due.
			returning = !golem.getCarried().isEmpty();
			if (returning) return true;
			if (!golem.hasRequiredTool() || golem.level().getGameTime() < nextSearch) return false;
			// The throttle is set before searching, so an empty search also waits 20 ticks.
			nextSearch = golem.level().getGameTime() + 20;
			target = find(chest.getBlockPos());
			return target != null;
		}

		@Override
		public boolean canContinueToUse() {
			return (returning || target != null) && golem.getChest() != null && travelTicks <= GIVE_UP_TICKS;
		}

		@Override
		public void start() {
			travelTicks = 0;
		}

		@Override
		public void stop() {
			target = null;
			golem.getNavigation().stop();
		}

		@Override
		public boolean requiresUpdateEveryTick() {
			return true;
		}

		@Override
		public void tick() {
			AndesiteGolemChestBlockEntity chest = golem.getChest();
			if (chest == null) return;
			travelTicks++;
			if (!returning && target != null && walkTo(target)) {
				// The block is read again on arrival because it may have changed while walking. If
				// it yields nothing, the target is dropped, and with nothing carried the goal then
				// ends.
				ItemStack got = gathered(golem.level().getBlockState(target));
				if (!got.isEmpty()) {
					// Lifted whole: the block becomes air, never water.
					golem.level().setBlock(target, Blocks.AIR.defaultBlockState(), 3);
					golem.carry(got);
					golem.wearJobTool();
				}
				target = null;
				returning = !golem.getCarried().isEmpty();
				travelTicks = 0;
			} else if (returning && walkTo(chest.getBlockPos())) {
				List<ItemStack> kept = new ArrayList<>();
				for (ItemStack stack : golem.getCarried()) {
					// insert returns what did not fit, and that remainder stays with the golem.
					ItemStack left = chest.insert(stack);
					if (!left.isEmpty()) kept.add(left);
				}
				golem.getCarried().clear();
				golem.getCarried().addAll(kept);
				// Compaction runs after every delivery; nine single ice brought over nine trips
				// become one packed ice.
				IceCompaction.compact(chest.getContainer());
				golem.updateHeldItem();
				returning = false;
			}
		}

		private boolean walkTo(BlockPos pos) {
			// Distance is measured from the golem's position to the block centre.
			if (golem.position().distanceTo(Vec3.atCenterOf(pos)) <= REACH) {
				golem.getNavigation().stop();
				return true;
			}
			// The path is renewed once a second (at travelTicks 1, 21, 41 and so on) or when
			// navigation has finished, rather than every tick.
			if (travelTicks % 20 == 1 || golem.getNavigation().isDone())
				golem.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.0);
			return false;
		}

		/** The nearest ice or snow within the work radius of the chest. */
		@Nullable
		private BlockPos find(BlockPos home) {
			BlockPos best = null;
			double bestD = Double.MAX_VALUE;
			// The box spans 17 × 5 × 17, or 1445 positions.
			for (BlockPos pos : BlockPos.betweenClosed(home.offset(-WORK_RADIUS, -2, -WORK_RADIUS), home.offset(WORK_RADIUS, 2, WORK_RADIUS))) {
				// Unloaded positions are skipped before their block state is read.
				if (!golem.level().isLoaded(pos) || gathered(golem.level().getBlockState(pos)).isEmpty()) continue;
				// Nearness is measured to the golem, not to the chest.
				double d = golem.distanceToSqr(Vec3.atCenterOf(pos));
				if (d < bestD) {
					bestD = d;
					// Copied because betweenClosed reuses one mutable position while iterating.
					best = pos.immutable();
				}
			}
			return best;
		}
	}
}
