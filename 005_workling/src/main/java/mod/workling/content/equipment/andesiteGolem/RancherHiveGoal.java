/*
 * Finds spots around the golem's chest with goods to collect, walks to the nearest and harvests it
 * into the chest. canUse throttles scans to one per SEARCH_TICKS and picks the target into hive;
 * start and tick walk there and harvest, then clear hive so canContinueToUse ends the goal. stop
 * puts any unfinished target into skipped for SKIP_TICKS so later scans pass it by. The static
 * helpers take the level and chest as arguments and keep no state.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Walks to full hives or collectable sniffer eggs in range and harvests them
 * into the chest.
 */
final class RancherHiveGoal extends net.minecraft.world.entity.ai.goal.Goal {

	static final int SEARCH_TICKS = 100;
	static final int SKIP_TICKS = 600;
	static final int GIVE_UP_TICKS = 300;
	static final double REACH_SQR = 2.5 * 2.5;

	private final RancherGolem golem;
	/**
	 * Spot mapped to the game time until which scans ignore it; canUse drops entries whose time
	 * has come.
	 */
	private final Map<BlockPos, Long> skipped = new HashMap<>();
	private long nextSearch;
	private BlockPos hive;
	private int ticks;

	RancherHiveGoal(RancherGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	/**
	 * Every condition must hold; canContinueToUse rechecks it each tick, so a full chest, night
	 * rest, a target or a shutdown request ends the goal at once.
	 */
	private boolean available() {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		return chest != null && !golem.isAsleep() && !golem.shouldRestAtNight() && golem.getTarget() == null
				&& golem.getState() == CopperGolemState.IDLE && !GolemCrimsiteShutdownGoal.requested(golem)
				&& chest.hasEmptySlot();
	}

	/**
	 * This spot has goods ready: a full hive while the chest has a rancher
	 * product to harvest with, or a collectable sniffer egg.
	 */
	static boolean chore(Level level, AndesiteGolemChestBlockEntity chest, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return GolemHoney.fullHive(state) && !GolemHoney.rancherProduct(chest).isEmpty()
				|| RancherChores.collectableSnifferEgg(level, pos, state);
	}

	/**
	 * The nearest loaded, not skipped chore spot within a radius of the chest.
	 */
	@Nullable
	static BlockPos nearestFullHive(Level level, AndesiteGolemChestBlockEntity chest, int r, Vec3 from,
			Map<BlockPos, Long> skipped) {
		BlockPos home = chest.getBlockPos();
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int dx = -r; dx <= r; dx++)
			for (int dz = -r; dz <= r; dz++) {
				// Keeps only columns inside the horizontal circle: with r = 3, dx = 2, dz = 2
				// passes (8 <= 9) but dx = 3, dz = 1 is dropped (10 > 9). The vertical span is the
				// full -r..r.
				if (dx * dx + dz * dz > r * r)
					continue;
				for (int dy = -r; dy <= r; dy++) {
					// The mutable position is reused each step, so the winner is copied with
					// immutable() before it is kept.
					pos.setWithOffset(home, dx, dy, dz);
					if (!level.isLoaded(pos) || !chore(level, chest, pos) || skipped.containsKey(pos))
						continue;
					// Distance is measured from the golem's position, not the chest, so the spot
					// nearest to where it stands wins.
					double d = from.distanceToSqr(Vec3.atCenterOf(pos));
					if (d < bestDistance) {
						best = pos.immutable();
						bestDistance = d;
					}
				}
			}
		return best;
	}

	@Override
	public boolean canUse() {
		long now = golem.level().getGameTime();
		if (now < nextSearch || !available())
			return false;
		// Set before scanning, so a scan that finds nothing also waits the full interval.
		nextSearch = now + SEARCH_TICKS;
		skipped.values().removeIf(until -> until <= now);
		BlockPos found = nearestFullHive(golem.level(), golem.getChest(), golem.workRadius(), golem.position(),
				skipped);
		if (found == null)
			return false;
		if (golem.distanceToSqr(Vec3.atCenterOf(found)) > REACH_SQR) {
			Path path = golem.getNavigation().createPath(found, 1);
			// A null path is not skipped and is retried at the next search; an unreachable or
			// refused path is skipped for 600 ticks.
			if (path == null)
				return false;
			if (!path.canReach() || !golem.canTakeWorkPath(path)) {
				skipped.put(found, now + SKIP_TICKS);
				return false;
			}
		}
		hive = found;
		return true;
	}

	@Override
	public void start() {
		ticks = 0;
		golem.getNavigation().moveTo(hive.getX() + 0.5, hive.getY(), hive.getZ() + 0.5, 0.9);
	}

	@Override
	public boolean canContinueToUse() {
		// After GIVE_UP_TICKS of walking the goal ends, and stop then skips the spot.
		return hive != null && ticks < GIVE_UP_TICKS && available() && chore(golem.level(), golem.getChest(), hive);
	}

	@Override
	public void tick() {
		ticks++;
		if (hive == null)
			return;
		golem.getLookControl().setLookAt(Vec3.atCenterOf(hive));
		if (golem.distanceToSqr(Vec3.atCenterOf(hive)) > REACH_SQR) {
			// Reissues the move every 20 ticks, only when navigation has finished while still out
			// of reach.
			if (ticks % 20 == 0 && golem.getNavigation().isDone())
				golem.getNavigation().moveTo(hive.getX() + 0.5, hive.getY(), hive.getZ() + 0.5, 0.9);
			return;
		}
		harvestInto(golem.level(), golem.getChest(), hive);
		// Clearing hive ends the goal through canContinueToUse and keeps stop from skipping a
		// harvested spot.
		hive = null;
	}

	/**
	 * One harvest for any chore: a sniffer egg if there is one, otherwise the
	 * hive's product. Whatever does not fit in the chest drops above it.
	 */
	static boolean harvestInto(Level level, AndesiteGolemChestBlockEntity chest, BlockPos pos) {
		// A sniffer egg is tried first and only on a server level; if one is collected the hive is
		// not harvested in the same call.
		if (level instanceof net.minecraft.server.level.ServerLevel server
				&& RancherChores.collectSnifferEgg(server, chest, pos))
			return true;
		ItemStack product = GolemHoney.rancherHarvest(level, chest, pos);
		if (product.isEmpty())
			return false;
		// insert returns what did not fit.
		ItemStack rest = chest.insert(product);
		if (!rest.isEmpty()) {
			BlockPos at = chest.getBlockPos().above();
			level.addFreshEntity(
					new ItemEntity(level, at.getX() + 0.5, at.getY() + 0.2, at.getZ() + 0.5, rest));
		}
		return true;
	}

	@Override
	public void stop() {
		// A target still set here means the goal ended without harvesting it, so the spot is
		// skipped for 600 ticks.
		if (hive != null && golem.level() != null)
			skipped.put(hive, golem.level().getGameTime() + SKIP_TICKS);
		golem.getNavigation().stop();
		hive = null;
	}
}
