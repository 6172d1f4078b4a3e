package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mod.workling.content.equipment.golemRevival.GolemMilestones;
import mod.workling.content.equipment.golemTorch.GolemTorchBlock;
import mod.workling.content.equipment.golemTorch.GolemTorchRules;
import mod.workling.content.equipment.golemTorch.GolemTorches;
import mod.workling.content.equipment.wrench.DirtPathOrigins;
import mod.workling.content.kinetics.saw.TreeCutter;
import mod.workling.foundation.item.ItemHelper;
import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.jetbrains.annotations.Nullable;

/**
 * The work loop of a golem tied to a chest: find the nearest job within reach of the
 * chest, walk to it, do it, carry what it gathered home and drop it in the chest.
 */
public class AndesiteGolemWorkGoal extends Goal {

	/**
	 * At 20 ticks a second: 1.5 s of work, 1 s at the chest, and a survey every 2 s (every 10
	 * ticks for a lumberjack). A walk gets a 15 s limit, a failed target a one-minute blacklist,
	 * and a skip lasts 30 s.
	 */
	private static final int WORK_TICKS = 30;
	private static final int DEPOSIT_TICKS = 20;
	private static final int SEARCH_INTERVAL = 40;
	/** How long "skip this" keeps a target off the worklist. */
	public static final int SKIP_TICKS = 600;
	private static final int GIVE_UP_TICKS = 300;
	/** How long a target that could not be reached stays off the worklist. */
	private static final int BLACKLIST_TICKS = 20 * 60;
	/** How close counts as "at the target". */
	private static final double REACH = 2.5;
	/** How often the walk to a tree recomputes its path and checks for being stuck in leaves. */
	private static final int LEAF_CHECK_INTERVAL = 20;

	/** How many blocks above the trunk a standing spot is searched. */
	private static final int APPROACH_UP = 8;
	/** How many blocks below the trunk a standing spot is searched. */
	private static final int APPROACH_DOWN = 7;
	/** How many of the nearest standing spots get a real path computed. */
	private static final int MAX_APPROACH_PATHS = 16;

	/** How far above the trunk base the golem may stand and still count as at the tree. */
	private static final int PERIMETER_UP = 10;

	private enum Phase {
		/** Heading to the target. */
		GO_TO_TARGET,
		/** Working on it. */
		WORK,
		/** Carrying the haul back to the chest. */
		RETURN,
		/** At the chest, letting go. */
		DEPOSIT,
		/** Nothing to do: idle. */
		DONE
	}

	/** What the current target is, so the harvest knows what to do with it. */
	private enum Kind { TREE, CROP, GOURD, TALL_PLANT, FLOWER, HIVE, ROOTS, SOIL, PLANT, REPLANT, STREET, PICK, BREAK_PLANT, SOW, CHORUS }

	/** Which jobs this goal takes on. */
	public enum WorkProfile { ALL, FARMER, LUMBERJACK }

	private final AndesiteGolem golem;
	private final WorkProfile profile;
	/** Targets that failed or were skipped, with the game time they expire at. */
	private final Map<BlockPos, Long> blacklist = new HashMap<>();
	/** Frame rules around the home chest, refreshed with each search. */
	private List<AndesiteGolemFrameFarming.Rule> frames = List.of();
	/** Farmer plant rules around the home chest, refreshed with each search; empty unless farmer. */
	private List<FarmerPlants.Rule> plantFrames = List.of();

	private Phase phase = Phase.DONE;
	@Nullable
	private BlockPos target;
	/** Where to stand to cut a {@link Kind#TREE} target; only {@link #walkToTree} sets it. */
	@Nullable
	private BlockPos approach;
	private Kind kind = Kind.CROP;
	/** The sapling a {@link Kind#REPLANT} target waits for; {@code null} for every other kind. */
	@Nullable
	private net.minecraft.world.item.Item pendingSapling;
	/**
	 * Countdown for WORK and DEPOSIT.
	 */
	private int timer;
	/**
	 * Counts the ticks of the current walk. start and a finished job reset it, and leaf clearing
	 * takes some back.
	 */
	private int travelTicks;
	/**
	 * Long.MIN_VALUE lets the very first canUse search right away.
	 */
	private long nextSearch = Long.MIN_VALUE;
	/** The work this golem has reported to the others, and so owes a release. */
	@Nullable
	private BlockPos claimed;
	/** Distance to the target at the last stuck check. */
	private double lastDistance = Double.MAX_VALUE;

	public AndesiteGolemWorkGoal(AndesiteGolem golem) {
		this(golem, WorkProfile.ALL);
	}

	public AndesiteGolemWorkGoal(AndesiteGolem golem, WorkProfile profile) {
		this.golem = golem;
		this.profile = profile;
		// MOVE and LOOK keep other goals that need movement or looking from running alongside this
		// one.
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		if (chest == null)
			return false;
		// A worker without its tool does nothing.
		if (golem instanceof WorkerGolem worker && !worker.hasRequiredTool())
			return false;
		// Cleared first so no target from an earlier run leaks into start.
		target = null;
		// Expire old entries so the map does not grow without bound.
		blacklist.values().removeIf(until -> until < golem.level()
			.getGameTime());
		// Carrying anything sends start straight to RETURN, but only when the chest has a free
		// slot.
		if (!golem.getCarried()
			.isEmpty())
			return chest.hasEmptySlot(); // room for what it carries
		long now = golem.level()
			.getGameTime();
		int interval = profile == WorkProfile.LUMBERJACK ? 10 : SEARCH_INTERVAL;
		// A nextSearch more than one interval ahead can only come from the game time going back,
		// so it is ignored rather than stalling the golem until the clock catches up.
		// Long.MIN_VALUE always lets the call search.
		if (now < nextSearch && nextSearch - now <= interval)
			return false;
		// Throttled so the survey does not run every tick.
		nextSearch = now + interval;
		if (!chest.hasEmptySlot()) {
			// Chest full: only soil and street work, which bring nothing home, may go on.
			boolean found = findTarget(chest, true);
			golem.setTreeStatus(golem.getTreeStatusPos(), AndesiteGolem.TreeStatus.CHEST_FULL);
			return found;
		}
		return findTarget(chest, false);
	}

	@Override
	public boolean canContinueToUse() {
		// The goal ends as soon as the chest is gone or a worker loses its tool.
		return phase != Phase.DONE && golem.getChest() != null
			&& (!(golem instanceof WorkerGolem worker) || worker.hasRequiredTool());
	}

	@Override
	public void start() {
		travelTicks = 0;
		// Reset so the first stuck check of the new run cannot fire.
		lastDistance = Double.MAX_VALUE;
		phase = golem.getCarried()
			.isEmpty() ? Phase.GO_TO_TARGET : Phase.RETURN;
	}

	@Override
	public void stop() {
		phase = Phase.DONE;
		// Releasing here frees the target for other golems however the goal ends.
		release();
		target = null;
		approach = null;
		pendingSapling = null;
		// Back to the idle pose, whatever the goal was doing.
		golem.setState(CopperGolemState.IDLE);
		golem.getNavigation()
			.stop();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		// The timers count game ticks only because tick runs every tick.
		return true;
	}

	@Override
	public void tick() {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		if (chest == null) {
			phase = Phase.DONE;
			return;
		}
		switch (phase) {
			case GO_TO_TARGET:
				// The claim is renewed with the current game time on every tick the target is
				// pursued.
				renewClaim();
				// Rechecked every tick: a target that is no longer this kind of work ends the
				// walk.
				if (target == null || !isValidTarget(chest, target)) {
					phase = golem.getCarried()
						.isEmpty() ? Phase.DONE : Phase.RETURN;
					return;
				}
				// Both walks may set phase to DONE when giving up, hence the phase check before
				// clearing leaves.
				if (kind == Kind.TREE ? walkToTree(target) : walkTo(target)) {
					phase = Phase.WORK;
					timer = WORK_TICKS;
					golem.setState(CopperGolemState.GETTING_ITEM);
				} else if (kind == Kind.TREE && phase == Phase.GO_TO_TARGET)
					clearLeavesIfStuck(chest);
				break;
			case WORK:
				renewClaim();
				golem.getLookControl()
					.setLookAt(net.minecraft.world.phys.Vec3.atCenterOf(target));
				if (--timer > 0)
					return;
				golem.setState(CopperGolemState.IDLE);
				// Rechecked after the pause. The tool wears and the milestone counts only when
				// harvest reports something done.
				if (isValidTarget(chest, target) && harvest(chest, target)) {
					if (golem instanceof WorkerGolem worker)
						worker.wearJobTool();
					GolemMilestones.owner(golem, "first_job");
				}
				// Done with this target either way: drop the claim, then go home or idle.
				release();
				target = null;
				travelTicks = 0;
				phase = golem.getCarried()
					.isEmpty() ? Phase.DONE : Phase.RETURN;
				break;
			case RETURN:
				if (walkTo(chest.getBlockPos())) {
					// Hand over after a short pause at the chest.
					phase = Phase.DEPOSIT;
					timer = DEPOSIT_TICKS;
					golem.setState(CopperGolemState.DROPPING_ITEM);
				}
				break;
			case DEPOSIT:
				golem.getLookControl()
					.setLookAt(net.minecraft.world.phys.Vec3.atCenterOf(chest.getBlockPos()));
				if (--timer > 0)
					return;
				deposit(chest);
				golem.setState(CopperGolemState.IDLE);
				phase = Phase.DONE;
				break;
			case DONE:
			default:
				break;
		}
	}

	/** Walk toward {@code pos}; true once within reach. Gives the target up after
	 * {@link #GIVE_UP_TICKS}. */
	private boolean walkTo(BlockPos pos) {
		Vec3 center = Vec3.atCenterOf(pos);
		if (golem.position()
			.distanceTo(center) <= REACH) {
			golem.getNavigation()
				.stop();
			return true;
		}
		// Post-increment: the walk gives up once more than 300 ticks have passed, about 15
		// seconds. Only a walk to a target blacklists it; a failed walk home just ends the goal
		// with the haul still carried, and the next canUse sends the golem home again.
		if (travelTicks++ > GIVE_UP_TICKS) {
			if (phase == Phase.GO_TO_TARGET && target != null) {
				blacklist.put(target, golem.level()
					.getGameTime() + BLACKLIST_TICKS);
				release();
			}
			phase = Phase.DONE;
			return false;
		}
		// travelTicks was already counted up above, so a path is made on the very first call (0
		// becomes 1), then every 20 ticks, or sooner once the navigation has finished.
		if (travelTicks % 20 == 1 || golem.getNavigation()
			.isDone()) {
			net.minecraft.world.level.pathfinder.Path path = golem.getNavigation()
				.createPath(pos, 1);
			// A worker refuses work paths it may not take.
			if (phase == Phase.GO_TO_TARGET && golem instanceof WorkerGolem worker
				&& !worker.canTakeWorkPath(path)) {
				if (target != null)
					blacklist.put(target, golem.level()
						.getGameTime() + BLACKLIST_TICKS);
				release();
				phase = Phase.DONE;
				golem.getNavigation()
					.stop();
				return false;
			}
			golem.getNavigation()
				.moveTo(path, 1);
		}
		return false;
	}

	/**
	 * Step to a spot beside the trunk from which it can be cut, or give the tree up for now.
	 */
	private boolean walkToTree(BlockPos base) {
		// Recomputed every tick. Four trunks mean a 2x2 tree, which counts as reached anywhere on
		// its perimeter.
		List<BlockPos> cluster = WorkerTreeFelling.baseCluster(golem.level(), base);
		if (cluster.size() == 4 && atTreePerimeter(base, cluster)) {
			golem.getNavigation()
				.stop();
			return true;
		}
		// travelTicks still holds the previous value here, since it is only counted up at the
		// bottom, so the first call (0) always surveys.
		if (approach == null
			|| travelTicks % LEAF_CHECK_INTERVAL == 0
			|| golem.getNavigation()
				.isDone()) {
			// Collect standing spots around the trunk, then price the nearest with real
			// paths. Unreachable paths count only for a 2x2 tree and lose to reachable ones.
			BlockPos best = null;
			net.minecraft.world.level.pathfinder.Path bestPath = null;
			double bestDistance = Double.MAX_VALUE;
			List<BlockPos> candidates = new ArrayList<>();
			for (BlockPos trunk : cluster) {
				for (net.minecraft.core.Direction side : net.minecraft.core.Direction.Plane.HORIZONTAL)
					for (int outward = 1; outward <= 3; outward++) {
						BlockPos edge = trunk.relative(side, outward);
						for (int dy = APPROACH_UP; dy >= -APPROACH_DOWN; dy--) {
							BlockPos feet = edge.offset(0, dy, 0);
							if (candidates.contains(feet) || cluster.contains(feet))
								continue;
							if (canStandAt(feet)) {
								// A squared distance of 2.0 is about 1.41 blocks from the bottom
								// center of the spot.
								if (golem.position()
									.distanceToSqr(Vec3.atBottomCenterOf(feet)) <= 2.0) {
									// Already standing at one.
									approach = feet;
									golem.getNavigation()
										.stop();
									return true;
								}
								candidates.add(feet);
							}
						}
					}
			}
			candidates.sort(Comparator.comparingDouble(feet -> golem.distanceToSqr(Vec3.atBottomCenterOf(feet))));
			for (BlockPos candidate : candidates.subList(0, Math.min(MAX_APPROACH_PATHS, candidates.size()))) {
				net.minecraft.world.level.pathfinder.Path route = golem.getNavigation()
					.createPath(candidate, cluster.size() == 4 ? 1 : 0);
				if (route == null
					|| cluster.size() != 4 && !route.canReach())
					continue;
				if (golem instanceof WorkerGolem worker && !worker.canTakeWorkPath(route))
					continue;
				// An unreachable route adds 1000 to the squared distance. A reachable spot up to
				// about 31 blocks away (961) still beats an unreachable one at the golem's feet.
				double score = golem.distanceToSqr(Vec3.atBottomCenterOf(candidate)) + (route.canReach() ? 0 : 1_000);
				if (score < bestDistance) {
					best = candidate;
					bestPath = route;
					bestDistance = score;
				}
			}
			approach = best;
			// If no spot had a usable path, approach becomes null and the next tick surveys again.
			// The give-up count below keeps running meanwhile.
			if (bestPath != null)
				golem.getNavigation()
					.moveTo(bestPath, 1);
		}
		// A 2x2 tree counts as reached anywhere along its perimeter.
		if (cluster.size() == 4 && atTreePerimeter(base, cluster)
			|| approach != null && golem.position()
			.distanceToSqr(Vec3.atBottomCenterOf(approach)) <= 2.0) {
			golem.getNavigation()
				.stop();
			return true;
		}
		if (travelTicks++ > GIVE_UP_TICKS) {
			blacklist.put(base, golem.level()
				.getGameTime() + BLACKLIST_TICKS);
			release();
			phase = Phase.DONE;
		}
		return false;
	}

	private boolean atTreePerimeter(BlockPos base, List<BlockPos> cluster) {
		// Beside the trunk, up to ten blocks above the base, the face is measured at the golem's
		// own height if a log is there; otherwise at the base.
		int feetY = golem.getBlockY();
		// Standing higher up beside the trunk, measure against the trunk at the golem's height.
		int trunkY = feetY > base.getY() && feetY - base.getY() <= PERIMETER_UP
			&& golem.level()
				.getBlockState(base.atY(feetY))
				.is(net.minecraft.tags.BlockTags.LOGS)
				? feetY : base.getY();
		for (BlockPos trunk : cluster)
			if (GolemWorkGeometry.atOuterTreeFace(golem.getX(), golem.getY(), golem.getZ(), trunk.getX(), trunkY,
				trunk.getZ()))
				return true;
		return false;
	}

	private boolean canStandAt(BlockPos feet) {
		// Both positions must be loaded. Feet and head space need an empty collision shape, and
		// the block below a sturdy top face.
		return golem.level()
			.isLoaded(feet)
			&& golem.level()
				.isLoaded(feet.below())
			&& golem.level()
				.getBlockState(feet)
				.getCollisionShape(golem.level(), feet)
				.isEmpty()
			&& golem.level()
				.getBlockState(feet.above())
				.getCollisionShape(golem.level(), feet.above())
				.isEmpty()
			&& golem.level()
				.getBlockState(feet.below())
				.isFaceSturdy(golem.level(), feet.below(), net.minecraft.core.Direction.UP);
	}

	/**
	 * When the walk to a tree makes no progress, break the leaves or wart blocks directly
	 * ahead of the golem and keep what the chest accepts.
	 */
	private void clearLeavesIfStuck(AndesiteGolemChestBlockEntity chest) {
		if (travelTicks % LEAF_CHECK_INTERVAL != 0)
			return;
		// The golem must have closed at least 0.3 blocks since the last check, 20 ticks ago.
		// Subtracting 0.3 from the starting Double.MAX_VALUE leaves it unchanged, so the first
		// check after start never counts as stuck.
		double distance = golem.position()
			.distanceTo(Vec3.atCenterOf(target));
		// Stuck means no progress since the last check.
		boolean stuck = distance > lastDistance - 0.3;
		lastDistance = distance;
		if (!stuck)
			return;
		net.minecraft.world.phys.Vec3 toTrunk = Vec3.atCenterOf(target)
			.subtract(golem.position());
		// One step toward the trunk, diagonal if the trunk lies diagonally.
		double major = Math.max(Math.abs(toTrunk.x), Math.abs(toTrunk.z));
		// Dividing by the larger axis makes that axis ±1 and rounds the other to 0 or ±1. A trunk
		// 3 east and 1.2 south gives (1, 0); one 2 east and 1.5 south gives (1, 1).
		int stepX = (int) Math.round(toTrunk.x / major);
		int stepZ = (int) Math.round(toTrunk.z / major);
		BlockPos feet = golem.blockPosition();
		List<ItemStack> gathered = new ArrayList<>();
		boolean cleared = false;
		// The step itself, then each of its two axes, at feet and head height.
		for (BlockPos ahead : List.of(feet.offset(stepX, 0, stepZ), feet.offset(stepX, 0, 0), feet.offset(0, 0, stepZ)))
			for (int dy = 0; dy <= 1; dy++) {
				BlockPos pos = ahead.above(dy);
				net.minecraft.world.level.block.state.BlockState blocking = golem.level()
					.getBlockState(pos);
				if (blocking.is(BlockTags.LEAVES) || blocking.is(BlockTags.WART_BLOCKS)) {
					BlockHelper.destroyBlockAs(golem.level(), pos, null, ItemStack.EMPTY, 1, gathered::add);
					cleared = true;
				}
			}
		if (!cleared)
			return;
		if (golem instanceof WorkerGolem worker)
			worker.wearJobTool();
		// Drops the chest does not accept are left out of the haul and lost.
		for (ItemStack stack : gathered)
			if (!stack.isEmpty() && chest.accepts(stack))
				golem.carry(stack);
		// Taking 20 back also gives the walk more time before it gives up; the count never goes
		// below zero.
		travelTicks = Math.max(0, travelTicks - LEAF_CHECK_INTERVAL); // clearing counts as progress
		// With the navigation stopped, walkToTree sees it as done and plans a fresh route through
		// the opened gap on the next tick.
		golem.getNavigation()
			.stop();
	}

	/**
	 * Survey the work radius for the nearest job, preferring street work once any is found,
	 * and claim it. Also updates the tree status shown for the nearest trunk.
	 */
	private boolean findTarget(AndesiteGolemChestBlockEntity chest, boolean soilOnly) {
		long now = golem.level()
			.getGameTime();
		blacklist.values()
			.removeIf(until -> until < now);
		BlockPos home = chest.getBlockPos();
		int r = golem.workRadius();
		// Frame rules are refreshed with every survey.
		frames = AndesiteGolemFrameFarming.near(golem.level(), home, r);
		plantFrames = profile == WorkProfile.FARMER ? FarmerPlants.frames(golem.level(), home, r) : List.of();
		// A lumberjack first finishes 2x2 replants it still owes.
		if (profile == WorkProfile.LUMBERJACK && findPendingReplant(chest))
			return true;
		BlockPos best = null;
		Kind bestKind = null;
		double bestDistance = Double.MAX_VALUE;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		// The nearest trunk of any kind, for the tree status readout.
		BlockPos nearestTrunk = null;
		double nearestTrunkDistance = Double.MAX_VALUE;
		// Torches are gathered within r + 5, so one just outside the work radius still guards
		// positions near its edge.
		List<BlockPos> danger = GolemTorches.near(golem.level(), home, r + 5, GolemTorchBlock.Kind.CRIMSITE);
		// A horizontal disc of radius r around the chest, 2r + 1 layers tall. For r = 8 that is
		// 197 columns × 17 layers = 3349 positions per survey.
		for (int dx = -r; dx <= r; dx++)
			for (int dz = -r; dz <= r; dz++) {
				if (dx * dx + dz * dz > r * r)
					continue;
				for (int dy = -r; dy <= r; dy++) {
					// pos is reused for every position, so it is made immutable before being kept.
					pos.setWithOffset(home, dx, dy, dz);
					if (WorkerTreeFelling.isTrunkBottom(golem.level(), pos)) {
						double d = golem.distanceToSqr(Vec3.atCenterOf(pos));
						if (d < nearestTrunkDistance) {
							nearestTrunk = pos.immutable();
							nearestTrunkDistance = d;
						}
					}
					Kind found = kindAt(chest, pos);
					if (found == null || soilOnly && found != Kind.SOIL && found != Kind.STREET || blacklist.containsKey(pos))
						continue;
					// Once a street tile is found, only other street tiles compete with it.
					if (bestKind == Kind.STREET && found != Kind.STREET)
						continue;
					double distance = golem.distanceToSqr(Vec3.atCenterOf(pos));
					// A street tile found after a non-street best replaces it even when farther
					// away. The claim lookup and the tree and root scans below run only for a
					// position that would win.
					if (distance >= bestDistance
						&& (found != Kind.STREET || bestKind == Kind.STREET))
						continue;
					// Somebody else is already on this one.
					if (claimedByOthers(found, pos, now))
						continue;
					// isTree walks the whole tree, so it runs only after the cheaper tests have
					// passed.
					if (found == Kind.TREE && !isTree(pos))
						continue;
					if (found == Kind.ROOTS
						&& WorkerTreeFelling.rootCluster(golem.level(), pos, true, this::inRootArea).isEmpty())
						continue;
					// Nothing near a crimsite torch is work.
					if (inDanger(danger, pos))
						continue;
					best = pos.immutable();
					bestKind = found;
					bestDistance = distance;
				}
			}
		// The tree status is updated even when nothing was found.
		golem.setTreeStatus(nearestTrunk, nearestTrunk == null ? AndesiteGolem.TreeStatus.NONE
			: treeStatus(chest, nearestTrunk, best));
		if (best == null)
			return false;
		target = best;
		kind = bestKind;
		// The claim uses claimKey, so for a tree it is the trunk every worker agrees on, not
		// necessarily the target itself.
		claimed = claimKey(kind, target);
		renewClaim();
		return true;
	}

	/**
	 * A remembered 2x2 replant with an air spot left and its sapling in stock, set up as
	 * the target. Sites that are complete or whose sapling no longer resolves are forgotten.
	 */
	private boolean findPendingReplant(AndesiteGolemChestBlockEntity chest) {
		if (!(golem instanceof LumberjackGolem lumberjack))
			return false;
		for (LumberjackGolem.PendingReplant pending : lumberjack.pendingReplants()) {
			net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM
				.getOptional(pending.sapling())
				.orElse(null);
			// A site whose sapling id no longer resolves to a block item is dropped.
			if (item == null || !(item instanceof net.minecraft.world.item.BlockItem)) {
				lumberjack.forgetReplant(pending);
				continue;
			}
			if (!incomplete2x2(pending.corner(), item)) {
				lumberjack.forgetReplant(pending); // every spot planted
				continue;
			}
			if (!chest.getPersonal()
				.hasAnyMatching(s -> s.is(item))
				&& !chest.getContainer()
					.hasAnyMatching(s -> s.is(item)))
				continue; // not in stock: another pending site may have its sapling
			// The first air spot of the square where the sapling survives becomes the target. The
			// claim is the spot itself.
			for (int dx = 0; dx < 2; dx++)
				for (int dz = 0; dz < 2; dz++) {
					BlockPos spot = pending.corner()
						.offset(dx, 0, dz);
					if (!golem.level()
						.getBlockState(spot)
						.isAir())
						continue;
					if (!((net.minecraft.world.item.BlockItem) item).getBlock()
						.defaultBlockState()
						.canSurvive(golem.level(), spot))
						continue;
					target = spot;
					kind = Kind.REPLANT;
					pendingSapling = item;
					claimed = spot;
					renewClaim();
					return true;
				}
		}
		return false;
	}

	/**
	 * Whether the 2x2 square at {@code corner} is not yet fully planted with this sapling.
	 */
	private boolean incomplete2x2(BlockPos corner, net.minecraft.world.item.Item sapling) {
		if (!(sapling instanceof net.minecraft.world.item.BlockItem block))
			return false;
		for (int dx = 0; dx < 2; dx++)
			for (int dz = 0; dz < 2; dz++)
				if (!golem.level()
					.getBlockState(corner.offset(dx, 0, dz))
					.is(block.getBlock()))
					return true;
		return false;
	}

	/**
	 * GolemTorchRules.inDanger takes the squared distance.
	 */
	private static boolean inDanger(List<BlockPos> torches, BlockPos pos) {
		for (BlockPos torch : torches)
			if (GolemTorchRules.inDanger(torch.distSqr(pos)))
				return true;
		return false;
	}

	/**
	 * The position the work reservations key this work by. A tree keys to the trunk of its
	 * base with the smallest x, then z, so every worker agrees on one key per tree; any
	 * other kind is its own key.
	 */
	private BlockPos claimKey(Kind kind, BlockPos pos) {
		// Every kind but TREE keys by its own position.
		if (kind != Kind.TREE)
			return pos.immutable();
		BlockPos min = pos.immutable();
		for (BlockPos log : WorkerTreeFelling.baseCluster(golem.level(), pos))
			if (log.getX() < min.getX() || log.getX() == min.getX() && log.getZ() < min.getZ())
				min = log;
		return min;
	}

	private GlobalPos global(BlockPos pos) {
		return GlobalPos.of(golem.level()
			.dimension(), pos);
	}

	/** Whether another golem has claimed this work. */
	private boolean claimedByOthers(Kind kind, BlockPos pos, long now) {
		// Counts claims on this key by golems other than this one, as of now.
		return AndesiteGolemWorkReservations.SERVER.othersOn(global(claimKey(kind, pos)), golem.getUUID(), now) > 0;
	}

	/** Refresh the claim on {@link #claimed}, if any. */
	private void renewClaim() {
		if (claimed != null)
			AndesiteGolemWorkReservations.SERVER.claim(global(claimed), golem.getUUID(), golem.level()
				.getGameTime());
	}

	private void release() {
		claimed = null;
		// Releases by the golem's UUID, dropping whatever this golem holds rather than one
		// position.
		AndesiteGolemWorkReservations.SERVER.release(golem.getUUID());
	}

	/**
	 * Drop the current target and keep it off the worklist for {@link #SKIP_TICKS}.
	 * Returns false when there was nothing to skip.
	 */
	public boolean skip() {
		long until = golem.level()
			.getGameTime() + SKIP_TICKS;
		boolean skipped = false;
		// Only while heading to or working on a target.
		if (target != null && (phase == Phase.GO_TO_TARGET || phase == Phase.WORK)) {
			blacklist.put(target, until);
			// Every trunk of the tree, or the next survey finds another one.
			if (kind == Kind.TREE)
				for (BlockPos log : WorkerTreeFelling.baseCluster(golem.level(), target))
					blacklist.put(log, until);
			skipped = true;
		}
		if (!skipped)
			return false;
		release();
		target = null;
		golem.setState(CopperGolemState.IDLE);
		golem.getNavigation()
			.stop();
		phase = golem.getCarried()
			.isEmpty() ? Phase.DONE : Phase.RETURN;
		nextSearch = Long.MIN_VALUE; // search again on the very next pass
		return true;
	}

	/**
	 * The status shown for the nearest trunk: targeted, or why it is not work.
	 */
	private AndesiteGolem.TreeStatus treeStatus(AndesiteGolemChestBlockEntity chest, BlockPos trunk,
			@Nullable BlockPos chosen) {
		List<BlockPos> cluster = WorkerTreeFelling.baseCluster(golem.level(), trunk);
		// The chosen target may be any trunk of this tree, so the cluster is checked from both
		// sides.
		if (chosen != null
			&& (cluster.contains(chosen) || WorkerTreeFelling.baseCluster(golem.level(), chosen).contains(trunk)))
			return AndesiteGolem.TreeStatus.TARGETED;
		if (!isTreeGround(golem.level()
			.getBlockState(trunk.below())))
			return AndesiteGolem.TreeStatus.NO_GROUND;
		// A blacklist entry on any trunk of the tree shows the whole tree as unreachable.
		if (cluster.stream()
			.anyMatch(blacklist::containsKey))
			return AndesiteGolem.TreeStatus.UNREACHABLE;
		TreeCutter.Tree tree = WorkerTreeFelling.findTree(golem.level(), trunk, cluster);
		if (tree != TreeCutter.NO_TREE && tree.hasLeaves()) {
			if (tree.hasBeeHome(golem.level()))
				return AndesiteGolem.TreeStatus.BEES;
			return AndesiteGolem.TreeStatus.WAITING;
		}
		return AndesiteGolem.TreeStatus.NO_LEAVES;
	}

	/** Whether the trunk here belongs to a tree with leaves and no bee home. */
	private boolean isTree(BlockPos base) {
		TreeCutter.Tree tree = WorkerTreeFelling.findTree(golem.level(), base,
			WorkerTreeFelling.baseCluster(golem.level(), base));
		return tree != TreeCutter.NO_TREE && tree.hasLeaves() && !tree.hasBeeHome(golem.level());
	}

	/** Whether the target is still the work of kind {@link #kind}. */
	private boolean isValidTarget(AndesiteGolemChestBlockEntity chest, BlockPos pos) {
		// kindAt never returns REPLANT, so a replant target is checked on its own: the spot is
		// still air and the sapling still survives there.
		if (kind == Kind.REPLANT) {
			return pendingSapling != null
				&& golem.level()
					.getBlockState(pos)
					.isAir()
				&& canPlantSapling(new ItemStack(pendingSapling), pos);
		}
		// Refresh the rules so changes since the survey are seen.
		frames = AndesiteGolemFrameFarming.near(golem.level(), chest.getBlockPos(), golem.workRadius());
		plantFrames = profile == WorkProfile.FARMER
			? FarmerPlants.frames(golem.level(), chest.getBlockPos(), golem.workRadius()) : List.of();
		return kindAt(chest, pos) == kind;
	}

	/** What work, if any, this golem's profile finds at {@code pos}. */
	private @Nullable Kind kindAt(AndesiteGolemChestBlockEntity chest, BlockPos pos) {
		if (!golem.level()
			.isLoaded(pos))
			return null;
		net.minecraft.world.level.block.state.BlockState state = golem.level()
			.getBlockState(pos);
		// The lumberjack has its own list. For a farmer, the extra plant rules are tried before
		// everything else.
		if (profile == WorkProfile.LUMBERJACK)
			return lumberjackKindAt(chest, pos, state);
		if (profile == WorkProfile.FARMER) {
			FarmerPlants.Harvest extra = FarmerPlants.harvestAt(golem.level(), pos, state, plantFrames);
			if (extra != null)
				return extra == FarmerPlants.Harvest.PICK ? Kind.PICK : Kind.BREAK_PLANT;
			if (FarmerPlants.sowAt(golem.level(), pos, state, plantFrames,
				item -> FarmerPlants.has(chest, item)) != null)
				return Kind.SOW;
		}
		if (profile == WorkProfile.FARMER && (state.is(net.minecraft.world.level.block.Blocks.PUMPKIN)
			|| state.is(net.minecraft.world.level.block.Blocks.MELON)))
			return cropAccepted(chest, state, pos) ? Kind.GOURD : null;
		// Farmland and tillable blocks are the soil themselves; anything else stands on it.
		BlockPos soil = state.is(net.minecraft.world.level.block.Blocks.FARMLAND)
			|| AndesiteGolemFrameFarming.tillable(state) ? pos : pos.below();
		if (AndesiteGolemFrameFarming.covered(frames, soil)) {
			AndesiteGolemFrameFarming.Rule rule = AndesiteGolemFrameFarming.at(frames, soil);
			// A tile the frames cover but that has no rule gets no work at all.
			if (rule == null)
				return null;
			if (state.is(net.minecraft.world.level.block.Blocks.FARMLAND))
				return AndesiteGolemFrameFarming.surfaceOpen(golem.level(), pos, frames) && hasPlant(chest, rule.plant())
					? Kind.PLANT : null;
			if (AndesiteGolemFrameFarming.tillable(state))
				return AndesiteGolemFrameFarming.surfaceOpen(golem.level(), pos, frames)
					&& AndesiteGolemFrameFarming.irrigable(golem.level(), pos) ? Kind.SOIL : null;
			// A grown crop is harvested if it is the frame's crop or the frame's crop is in stock.
			return isGrownCrop(state) && (hasPlant(chest, rule.plant())
				|| state.getBlock() == ((net.minecraft.world.item.BlockItem)rule.plant().getItem()).getBlock())
					? Kind.CROP : null;
		}
		// Without frames, a farmer works the bucket-watered ground around its chest.
		if (profile == WorkProfile.FARMER) {
			if (frames.isEmpty() && bucketSoil(chest, pos)
				&& AndesiteGolemFrameFarming.surfaceOpen(golem.level(), pos, frames)) {
				// Sector -1 is treated as outside every sector, and such ground is only ever
				// flattened to path.
				if (sectorAt(chest, pos) == -1)
					return state.is(net.minecraft.world.level.block.Blocks.FARMLAND)
						|| AndesiteGolemFrameFarming.tillable(state)
					? Kind.STREET : null;
				if (state.is(net.minecraft.world.level.block.Blocks.FARMLAND))
					return bucketPlant(chest, pos) == null ? null : Kind.PLANT;
				if (AndesiteGolemFrameFarming.tillable(state))
					return Kind.SOIL;
			}
			// Past this point a farmer reaches only the grown-crop case. Tall plants, flowers,
			// roots and trees are never farmer work.
			if (!isGrownCrop(state))
				return null;
		}
		if (isTallPlant(state))
			return isHarvestableTallPlant(pos, state) && chest.accepts(new ItemStack(state.getBlock()))
				? Kind.TALL_PLANT : null;
		if (profile != WorkProfile.FARMER && GolemHoney.fullHive(state))
			return GolemHoney.product(chest)
				.isEmpty() ? null : Kind.HIVE;
		// Only a flower still sitting on a cactus.
		if (state.is(net.minecraft.world.level.block.Blocks.CACTUS_FLOWER))
			return golem.level()
				.getBlockState(pos.below())
				.is(net.minecraft.world.level.block.Blocks.CACTUS)
				&& chest.accepts(new ItemStack(net.minecraft.world.level.block.Blocks.CACTUS_FLOWER)) ? Kind.FLOWER
					: null;
		if (isGrownCrop(state))
			return cropAccepted(chest, state, pos) ? Kind.CROP : null;
		if (state.is(net.minecraft.world.level.block.Blocks.MANGROVE_ROOTS)) {
			net.minecraft.world.level.block.state.BlockState above = golem.level()
				.getBlockState(pos.above());
			// Only the top of a root column, and not one a trunk stands on.
			return !above.is(Blocks.MANGROVE_ROOTS) && !above.is(BlockTags.LOGS)
				&& (chest.accepts(new ItemStack(Blocks.MANGROVE_ROOTS))
					|| chest.accepts(new ItemStack(Blocks.MANGROVE_LOG))) ? Kind.ROOTS : null;
		}
		if (TreeCutter.isLog(state)) {
			// Only the bottom log of a trunk standing on tree ground.
			net.minecraft.world.level.block.state.BlockState below = golem.level()
				.getBlockState(pos.below());
			if (below.is(BlockTags.LOGS) || !isTreeGround(below))
				return null;
			return chest.accepts(new ItemStack(state.getBlock())) ? Kind.TREE : null;
		}
		return null;
	}

	/**
	 * The lumberjack's jobs: tall plants, cactus flowers, mangrove roots, chorus and trees.
	 */
	private @Nullable Kind lumberjackKindAt(AndesiteGolemChestBlockEntity chest, BlockPos pos,
		net.minecraft.world.level.block.state.BlockState state) {
		// Bamboo is a tall plant only here; isTallPlant lists just sugar cane and cactus.
		if (state.is(net.minecraft.world.level.block.Blocks.SUGAR_CANE)
			|| state.is(net.minecraft.world.level.block.Blocks.CACTUS)
			|| state.is(net.minecraft.world.level.block.Blocks.BAMBOO)) {
			return isHarvestableTallPlant(pos, state) && chest.accepts(new ItemStack(state.getBlock())) ? Kind.TALL_PLANT
				: null;
		}
		if (state.is(net.minecraft.world.level.block.Blocks.CACTUS_FLOWER)) {
			return golem.level()
				.getBlockState(pos.below()).is(net.minecraft.world.level.block.Blocks.CACTUS)
				&& chest.accepts(new ItemStack(net.minecraft.world.level.block.Blocks.CACTUS_FLOWER)) ? Kind.FLOWER : null;
		}
		if (state.is(net.minecraft.world.level.block.Blocks.MANGROVE_ROOTS)) {
			net.minecraft.world.level.block.state.BlockState above = golem.level()
				.getBlockState(pos.above());
			return !above.is(Blocks.MANGROVE_ROOTS) && !above.is(BlockTags.LOGS)
				&& (chest.accepts(new ItemStack(Blocks.MANGROVE_ROOTS))
					|| chest.accepts(new ItemStack(Blocks.MANGROVE_LOG))) ? Kind.ROOTS : null;
		}
		if (LumberjackChorus.isBase(golem.level(), pos, state))
			return LumberjackChorus.ripe(golem.level(), pos) ? Kind.CHORUS : null;
		if (!TreeCutter.isLog(state))
			return null;
		// Only the bottom log of a trunk standing on tree ground.
		net.minecraft.world.level.block.state.BlockState below = golem.level()
			.getBlockState(pos.below());
		if (TreeCutter.isLog(below) || !isTreeGround(below))
			return null;
		// A mushroom stem counts only when its caps are of one color, and the chest must accept
		// the stem or that mushroom.
		if (state.is(net.minecraft.world.level.block.Blocks.MUSHROOM_STEM)) {
			Item mushroom = mushroomFor(WorkerTreeFelling.findTree(golem.level(), pos, List.of(pos)));
			return mushroom != null && (chest.accepts(new ItemStack(state.getBlock()))
				|| chest.accepts(new ItemStack(mushroom))) ? Kind.TREE : null;
		}
		return chest.accepts(new ItemStack(state.getBlock())) ? Kind.TREE : null;
	}

	/** Saplings and the other items that regrow what was felled. */
	private static boolean isSapling(ItemStack stack) {
		return stack.is(net.minecraft.tags.ItemTags.SAPLINGS) || stack.is(Items.CHORUS_FLOWER)
			|| stack.is(Items.MANGROVE_PROPAGULE) || stack.is(Items.RED_MUSHROOM)
			|| stack.is(Items.BROWN_MUSHROOM) || isNetherFungus(stack);
	}

	static boolean isNetherFungus(ItemStack stack) {
		return stack.is(Items.CRIMSON_FUNGUS) || stack.is(Items.WARPED_FUNGUS);
	}

	static boolean isNetherFungus(BlockState state) {
		return state.is(Blocks.CRIMSON_FUNGUS) || state.is(Blocks.WARPED_FUNGUS);
	}

	/** Whether a tree may stand on this block. */
	static boolean isTreeGround(net.minecraft.world.level.block.state.BlockState below) {
		return below.is(BlockTags.SUBSTRATE_OVERWORLD) || below.is(BlockTags.DIRT)
			|| below.is(BlockTags.GRASS_BLOCKS) || below.is(Blocks.MYCELIUM) || below.is(Blocks.PODZOL)
			|| below.is(Blocks.CRIMSON_NYLIUM) || below.is(Blocks.WARPED_NYLIUM)
			|| below.is(BlockTags.MOSS_BLOCKS) || below.is(BlockTags.MUD)
			|| below.is(Blocks.MUD) || WorkerTreeFelling.isMangroveRoot(below)
			|| below.is(BlockTags.BASE_STONE_OVERWORLD) || below.is(BlockTags.SAND) || below.is(Blocks.GRAVEL);
	}

	private static boolean isTallPlant(net.minecraft.world.level.block.state.BlockState state) {
		return state.is(Blocks.SUGAR_CANE) || state.is(Blocks.CACTUS);
	}

	/** Whether {@code pos} is the base of a column tall enough to harvest: three blocks,
	 * or eight for bamboo. */
	private boolean isHarvestableTallPlant(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
		BlockPos second = pos.above();
		BlockPos third = pos.above(2);
		// Only the bottom block of a column counts, so each column is one job.
		if (golem.level()
			.getBlockState(pos.below())
			.is(state.getBlock()))
			return false;
		if (state.is(Blocks.BAMBOO)) {
			int height = 0;
			BlockPos probe = pos;
			// Bamboo is counted up to 16 blocks, and 8 or more is ripe. Sugar cane and cactus need
			// the block and the two above it. The harvest leaves the bottom block, so a 3-tall
			// cane yields 2.
			while (height < 16 && golem.level()
				.isLoaded(probe)
				&& golem.level()
					.getBlockState(probe)
					.is(Blocks.BAMBOO)) {
				height++;
				probe = probe.above();
			}
			return height >= 8;
		}
		return golem.level()
			.isLoaded(second)
			&& golem.level()
				.isLoaded(third)
			&& golem.level()
				.getBlockState(second).is(state.getBlock())
			&& golem.level()
				.getBlockState(third).is(state.getBlock());
	}

	/** Whether {@code state} is a fully grown crop or nether wart. */
	private static boolean isGrownCrop(net.minecraft.world.level.block.state.BlockState state) {
		if (state.getBlock() instanceof net.minecraft.world.level.block.CropBlock crop)
			return crop.isMaxAge(state);
		if (state.getBlock() instanceof net.minecraft.world.level.block.NetherWartBlock)
			return state.getValue(net.minecraft.world.level.block.NetherWartBlock.AGE) == 3;
		return false;
	}

	/**
	 * Whether {@code soil} is ground this chest waters by bucket: one level below the
	 * chest, within nine blocks of it, with a water bucket in the chest's personal stock.
	 */
	private boolean bucketSoil(AndesiteGolemChestBlockEntity chest, BlockPos soil) {
		BlockPos home = chest.getBlockPos();
		int dx = soil.getX() - home.getX(), dz = soil.getZ() - home.getZ();
		// 81 is 9 squared. dx = 6, dz = 6 (72) is inside; dx = 7, dz = 6 (85) is not.
		return soil.getY() == home.getY() - 1 && dx * dx + dz * dz <= 81
			&& chest.getPersonal().hasAnyMatching(s -> s.is(Items.WATER_BUCKET));
	}

	/** The sector of the chest's plaques that {@code soil} lies in. */
	private static int sectorAt(AndesiteGolemChestBlockEntity chest, BlockPos soil) {
		BlockPos home = chest.getBlockPos();
		java.util.List<net.minecraft.world.item.Item> plaques = FarmerSectors.types(chest.getSectors());
		return FarmerSectors.sectorAt(plaques.size(), chestFacing(chest),
			soil.getX() - home.getX(), soil.getZ() - home.getZ());
	}

	/** The chest's facing, north if it has none. */
	private static Direction chestFacing(AndesiteGolemChestBlockEntity chest) {
		net.minecraft.world.level.block.state.BlockState state = chest.getBlockState();
		return state.hasProperty(AndesiteGolemChestBlock.FACING)
			? state.getValue(AndesiteGolemChestBlock.FACING) : Direction.NORTH;
	}

	/** The crop assigned to the sector {@code soil} lies in, or null. */
	private static @Nullable net.minecraft.world.item.Item sectorType(AndesiteGolemChestBlockEntity chest,
		BlockPos soil) {
		java.util.List<net.minecraft.world.item.Item> plaques = FarmerSectors.types(chest.getSectors());
		BlockPos home = chest.getBlockPos();
		int sector = FarmerSectors.sectorAt(plaques.size(), chestFacing(chest),
			soil.getX() - home.getX(), soil.getZ() - home.getZ());
		// A negative sector has no crop.
		return sector >= 0 ? plaques.get(sector) : null;
	}

	/** One seed from the stock fit for the sector {@code soil} lies in, or null. */
	private @Nullable ItemStack bucketPlant(AndesiteGolemChestBlockEntity chest, BlockPos soil) {
		int sector = sectorAt(chest, soil);
		if (sector == -1)
			return null;
		net.minecraft.world.item.Item wanted = sector >= 0 ? sectorType(chest, soil) : null;
		// The personal stock first, then the container.
		for (net.minecraft.world.SimpleContainer rows : java.util.List.of(chest.getPersonal(), chest.getContainer()))
			for (int i = 0; i < rows.getContainerSize(); i++) {
				ItemStack stack = rows.getItem(i);
				if (!(stack.getItem() instanceof net.minecraft.world.item.BlockItem block))
					continue;
				if (wanted != null && !stack.is(wanted))
					continue;
				net.minecraft.world.level.block.state.BlockState seedling = block.getBlock().defaultBlockState();
				// Only a one-item copy is returned and nothing leaves the chest here; plant()
				// takes the seed later.
				if ((seedling.getBlock() instanceof net.minecraft.world.level.block.CropBlock
					|| seedling.is(net.minecraft.tags.BlockTags.CROPS))
					&& seedling.canSurvive(golem.level(), soil.above()))
					return stack.copyWithCount(1);
			}
		return null;
	}

	/** Whether the chest accepts at least one of the drops of this block. */
	private boolean cropAccepted(AndesiteGolemChestBlockEntity chest,
		net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
		// Drops can only be rolled on a server level, so elsewhere nothing counts as accepted.
		// They are rolled with no entity and no tool.
		if (golem.level() instanceof net.minecraft.server.level.ServerLevel level)
			for (ItemStack drop : net.minecraft.world.level.block.Block.getDrops(state, level, pos, null))
				if (chest.accepts(drop))
					return true;
		return false;
	}

	private boolean harvest(AndesiteGolemChestBlockEntity chest, BlockPos pos) {
		net.minecraft.world.level.block.state.BlockState before = golem.level()
			.getBlockState(pos);
		// Drops collect here first; what the golem keeps is decided below.
		List<ItemStack> gathered = new ArrayList<>();
		if (kind == Kind.REPLANT) {
			if (pendingSapling == null)
				return false;
			ItemStack sapling = chest.takeMaintenance(s -> s.is(pendingSapling) && canPlantSapling(s, pos));
			if (sapling.isEmpty())
				return false;
			return plantSapling(sapling, pos);
		}
		if (kind == Kind.SOIL) {
			// Still tillable, and still watered by the frame or by the bucket.
			if (!AndesiteGolemFrameFarming.tillable(before)
				|| (AndesiteGolemFrameFarming.covered(frames, pos)
					? !AndesiteGolemFrameFarming.irrigable(golem.level(), pos)
					: !frames.isEmpty() || !bucketSoil(chest, pos)))
				return false;
			// Flag 3 notifies neighbors and sends the change to clients.
			golem.level()
				.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), 3);
		} else if (kind == Kind.STREET) {
			// Bucket ground outside every sector becomes a path.
			if (!(before.is(net.minecraft.world.level.block.Blocks.FARMLAND)
				|| AndesiteGolemFrameFarming.tillable(before))
				|| !frames.isEmpty()
				|| !bucketSoil(chest, pos)
				|| sectorAt(chest, pos) != -1
				|| !AndesiteGolemFrameFarming.surfaceOpen(golem.level(), pos, frames))
				return false;
			// The old block is recorded before setBlock overwrites it.
			DirtPathOrigins.record(golem.level(), pos, before.getBlock());
			golem.level().setBlock(pos, net.minecraft.world.level.block.Blocks.DIRT_PATH.defaultBlockState(), 3);
			golem.level().playSound(null, pos, net.minecraft.sounds.SoundEvents.SHOVEL_FLATTEN.value(),
				net.minecraft.sounds.SoundSource.BLOCKS, 1, 1);
		} else if (kind == Kind.PLANT) {
			AndesiteGolemFrameFarming.Rule planted = AndesiteGolemFrameFarming.at(frames, pos);
			if (planted != null)
				plant(chest, pos, planted.plant());
			else if (frames.isEmpty() && bucketSoil(chest, pos)) {
				ItemStack seed = bucketPlant(chest, pos);
				if (seed != null)
					plant(chest, pos, seed);
			}
		} else if (kind == Kind.TREE)
			cutTree(chest, pos, gathered);
		else if (kind == Kind.GOURD)
			BlockHelper.destroyBlockAs(golem.level(), pos, null, ItemStack.EMPTY, 1, gathered::add);
		else if (kind == Kind.TALL_PLANT)
			harvestTallPlant(pos, gathered);
		else if (kind == Kind.HIVE)
			harvestHive(chest, pos, gathered);
		else if (kind == Kind.ROOTS)
			clearRoots(chest, pos, gathered);
		else if (kind == Kind.PICK)
			FarmerPlants.pick((net.minecraft.server.level.ServerLevel)golem.level(), pos, golem, gathered);
		else if (kind == Kind.BREAK_PLANT)
			FarmerPlants.harvest((net.minecraft.server.level.ServerLevel)golem.level(), chest, pos, plantFrames,
				gathered);
		else if (kind == Kind.SOW)
			FarmerPlants.sow((net.minecraft.server.level.ServerLevel)golem.level(), chest, pos, plantFrames);
		else if (kind == Kind.CHORUS)
			LumberjackChorus.cutAndReplant((net.minecraft.server.level.ServerLevel)golem.level(), chest, pos, gathered);
		else if (kind == Kind.FLOWER)
			BlockHelper.destroyBlockAs(golem.level(), pos, null, ItemStack.EMPTY, 1, gathered::add);
		else {
			// A crop under a frame is replanted with the frame's crop, any other with its own seed.
			AndesiteGolemFrameFarming.Rule rule = AndesiteGolemFrameFarming.at(frames, pos.below());
			if (rule != null)
				harvestFramedCrop(chest, pos, rule.plant(), gathered);
			else
				harvestCrop(chest, pos, gathered);
		}
		// Carry framed-crop drops, a lumberjack's saplings, and whatever the chest accepts.
		for (ItemStack stack : gathered) {
			if (stack.isEmpty())
				continue;
			// Drops of a framed crop are carried whether or not the chest accepts them, and a
			// lumberjack keeps every sapling. Anything else the chest refuses is left out of the
			// haul.
			AndesiteGolemFrameFarming.Rule rule = kind == Kind.CROP ? AndesiteGolemFrameFarming.at(frames, pos.below()) : null;
			if (stack.isEmpty())
				continue;
			if (rule != null || profile == WorkProfile.LUMBERJACK && isSapling(stack) || chest.accepts(stack))
				golem.carry(stack);
		}
		// Counts as work done when anything dropped or the block at pos changed.
		return !gathered.isEmpty() || golem.level()
			.getBlockState(pos) != before;
	}

	/** Fell the tree, keep its drops, and replant its footprint with the matching sapling,
	 * taken from the drops first. An unfinished 2x2 replant is remembered. */
	private void cutTree(AndesiteGolemChestBlockEntity chest, BlockPos base, List<ItemStack> gathered) {
		WorkerTreeFelling.Found found = WorkerTreeFelling.find(golem.level(), base);
		if (found == null)
			return;
		List<BlockPos> trunks = found.footprint();
		TreeCutter.Tree tree = found.tree();
		// A mushroom's kind is read from its caps, other trees from the log's wood; azalea
		// leaves override both.
		Item kind = golem.level()
			.getBlockState(base)
			.is(net.minecraft.world.level.block.Blocks.MUSHROOM_STEM) ? mushroomFor(tree)
				: saplingFor(golem.level()
					.getBlockState(base));
		Item azalea = azaleaFor(tree);
		if (azalea != null)
			kind = azalea;
		// The flag is true only for a mangrove, and the root-area bound limits how far it reaches.
		WorkerTreeFelling.fell(golem.level(), found, golem, kind == Items.MANGROVE_PROPAGULE,
			this::inRootArea, gathered::add);
		// The tree is felled even when no sapling kind is known, such as mixed caps or a wood with
		// no sapling; only the replant is skipped.
		if (kind == null)
			return;
		List<BlockPos> spots = new ArrayList<>();
		for (BlockPos trunk : trunks) {
			BlockPos spot = groundSpot(trunk);
			if (spot != null)
				spots.add(spot);
		}
		if (spots.isEmpty())
			return;
		for (BlockPos spot : spots) {
			ItemStack sapling = takeSapling(chest, gathered, spot, kind);
			if (sapling.isEmpty())
				continue;
			plantSapling(sapling, spot);
		}
		// A 2x2 tree that could not be fully replanted is remembered for later.
		if (trunks.size() == 4 && golem instanceof LumberjackGolem lumberjack) {
			int minX = trunks.stream()
				.mapToInt(Vec3i::getX)
				.min()
				.orElse(base.getX());
			int minZ = trunks.stream()
				.mapToInt(Vec3i::getZ)
				.min()
				.orElse(base.getZ());
			// The smallest x and z at the base height: the same corner findPendingReplant offsets
			// from.
			BlockPos corner = new BlockPos(minX, base.getY(), minZ);
			if (incomplete2x2(corner, kind))
				lumberjack.rememberReplant(corner, kind);
		}
	}

	/**
	 * Break the mangrove roots connected to {@code start}, from the top down.
	 */
	private void clearRoots(AndesiteGolemChestBlockEntity chest, BlockPos start, List<ItemStack> gathered) {
		List<BlockPos> cluster = WorkerTreeFelling.rootCluster(golem.level(), start, true, this::inRootArea);
		if (cluster.isEmpty())
			return;
		cluster.sort(java.util.Comparator.<BlockPos>comparingInt(p -> p.getY())
			.reversed());
		// Highest first, as with tall plants.
		for (BlockPos root : cluster)
			BlockHelper.destroyBlockAs(golem.level(), root, null, ItemStack.EMPTY, 1, gathered::add);
	}

	/**
	 * Whether {@code pos} lies within the work radius plus four of the chest, or there is no chest.
	 */
	private boolean inRootArea(BlockPos pos) {
		// A square, not the round work radius, widened by four. With no chest every position
		// passes.
		BlockPos home = golem.getChestPos();
		return home == null || Math.abs(pos.getX() - home.getX()) <= golem.workRadius() + 4
			&& Math.abs(pos.getZ() - home.getZ()) <= golem.workRadius() + 4;
	}

	/** Where a sapling goes for this trunk: the lowest air block on the ground below it. */
	private @Nullable BlockPos groundSpot(BlockPos trunk) {
		BlockPos pos = trunk;
		// Searches at most six blocks down from the trunk's old spot, which must be air after
		// felling. After six air blocks with nothing under them, the spot six below is returned
		// with no ground, and canPlantSapling's survival check rejects it.
		for (int i = 0; i < 6 && golem.level()
			.getBlockState(pos)
			.isAir(); i++, pos = pos.below())
			if (!golem.level()
				.getBlockState(pos.below())
				.isAir())
				return pos;
		return golem.level()
			.getBlockState(pos)
			.isAir() ? pos : null;
	}

	/** The sapling, propagule or fungus named for the log's wood in its namespace, or
	 * {@code null} if none is registered. */
	private static @Nullable Item saplingFor(net.minecraft.world.level.block.state.BlockState log) {
		net.minecraft.resources.Identifier id = BuiltInRegistries.BLOCK.getKey(log.getBlock());
		String path = id.getPath();
		String wood = GolemWorkGeometry.woodOf(path);
		if (wood == null)
			return null;
		// Tried in this order within the log's own namespace, so a wood from another namespace
		// finds its sapling there.
		for (String suffix : new String[] { "_sapling", "_propagule", "_fungus" }) {
			Optional<Item> item = BuiltInRegistries.ITEM
				.getOptional(net.minecraft.resources.Identifier.fromNamespaceAndPath(id.getNamespace(), wood + suffix));
			if (item.isPresent())
				return item.get();
		}
		return null;
	}

	/** The azalea to replant for a tree with azalea leaves, or {@code null} for any other tree. */
	private @Nullable Item azaleaFor(TreeCutter.Tree tree) {
		int plain = 0;
		int flowering = 0;
		for (BlockPos leaf : tree.getLeaves()) {
			net.minecraft.world.level.block.state.BlockState state = golem.level()
				.getBlockState(leaf);
			if (state.is(net.minecraft.world.level.block.Blocks.AZALEA_LEAVES))
				plain++;
			else if (state.is(net.minecraft.world.level.block.Blocks.FLOWERING_AZALEA_LEAVES))
				flowering++;
		}
		return azaleaOf(plain, flowering);
	}

	public static @Nullable Item azaleaOf(int plainLeaves, int floweringLeaves) {
		if (plainLeaves + floweringLeaves == 0)
			return null;
		// Ties go to the plain azalea. 4 plain and 4 flowering give AZALEA; 3 and 4 give
		// FLOWERING_AZALEA.
		return floweringLeaves > plainLeaves ? Items.FLOWERING_AZALEA : Items.AZALEA;
	}

	/** The mushroom matching the caps, or {@code null} when there are no caps or both kinds. */
	private @Nullable Item mushroomFor(TreeCutter.Tree tree) {
		boolean red = false;
		boolean brown = false;
		for (BlockPos cap : tree.getLeaves()) {
			red |= golem.level()
				.getBlockState(cap)
				.is(net.minecraft.world.level.block.Blocks.RED_MUSHROOM_BLOCK);
			brown |= golem.level()
				.getBlockState(cap)
				.is(net.minecraft.world.level.block.Blocks.BROWN_MUSHROOM_BLOCK);
		}
		// Neither or both colors give null, and the felled mushroom is then not replanted.
		return red == brown ? null : red ? Items.RED_MUSHROOM : Items.BROWN_MUSHROOM;
	}

	/** A sapling of this kind that fits the spot, from the drops first, else from the chest. */
	private ItemStack takeSapling(AndesiteGolemChestBlockEntity chest, List<ItemStack> gathered, BlockPos spot, @Nullable Item kind) {
		// The drops come first. split(1) takes the sapling out of the gathered stack, so it is not
		// also carried home. A null kind accepts any sapling.
		for (ItemStack stack : gathered)
			if (!stack.isEmpty() && (kind == null || stack.is(kind)) && canPlantSapling(stack, spot))
				return stack.split(1);
		return chest.takeMaintenance(s -> (kind == null || s.is(kind)) && canPlantSapling(s, spot));
	}

	/** Whether {@code stack} is a sapling that survives at {@code spot}; a mushroom must
	 * also pass {@link #mushroomLasts}. */
	private boolean canPlantSapling(ItemStack stack, BlockPos spot) {
		// Only sapling-like block items qualify, and a mushroom must also stay dark.
		if (!isSapling(stack) || !(stack.getItem() instanceof net.minecraft.world.item.BlockItem block))
			return false;
		net.minecraft.world.level.block.state.BlockState tree = block.getBlock()
			.defaultBlockState();
		if (!tree.canSurvive(golem.level(), spot))
			return false;
		return !(tree.getBlock() instanceof net.minecraft.world.level.block.MushroomBlock)
			|| mushroomLasts(golem.level(), spot);
	}

	/** Whether a mushroom at {@code spot} stays dark enough to last: either its ground
	 * lifts the light requirement, or neither block light nor daylight reaching it or its
	 * nearby air gets to 13. */
	public static boolean mushroomLasts(net.minecraft.world.level.Level level, BlockPos spot) {
		if (level.getBlockState(spot.below())
			.is(net.minecraft.tags.BlockTags.OVERRIDES_MUSHROOM_LIGHT_REQUIREMENT))
			return true;
		// Block light of 13 or more fails at once. In a dimension without skylight, that is the
		// only test.
		if (level.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, spot) >= 13)
			return false;
		if (!level.dimensionType()
			.hasSkyLight())
			return true;
		// Daylight that can reach the spot through nearby air, losing one per step.
		for (BlockPos near : BlockPos.betweenClosed(spot.offset(-2, -1, -2), spot.offset(2, 2, 2))) {
			// Only the spot itself and air within two Manhattan steps count, in a box from one
			// below to two above. Open sky (15) over air one step away leaves 14 and fails; two
			// steps away leaves 13, which fails too.
			int steps = near.distManhattan(spot);
			if (steps > 2 || steps != 0 && !level.getBlockState(near)
				.isAir())
				continue;
			if (daylightAbove(level, near) - steps >= 13)
				return false;
		}
		return true;
	}

	/** Skylight left at {@code pos} after passing the blocks above it up to the surface. */
	private static int daylightAbove(net.minecraft.world.level.Level level, BlockPos pos) {
		// Full daylight, 15, is assumed whatever the time of day. Each block that stops skylight
		// costs its dampening, at least 1.
		int light = 15;
		int top = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
		BlockPos.MutableBlockPos p = pos.mutable();
		// Blocks at and above the WORLD_SURFACE height are not read, and the loop stops once the
		// light is 0.
		for (int y = pos.getY() + 1; y < top && light > 0; y++) {
			net.minecraft.world.level.block.state.BlockState state = level.getBlockState(p.setY(y));
			if (!state.propagatesSkylightDown())
				light -= Math.max(1, state.getLightDampening());
		}
		return Math.max(0, light);
	}

	/** Plant the sapling at {@code spot} if it fits there. */
	private boolean plantSapling(ItemStack stack, BlockPos spot) {
		// Checked again here, so a sapling is never placed where it would not survive.
		if (!canPlantSapling(stack, spot))
			return false;
		net.minecraft.world.level.block.state.BlockState sapling = ((net.minecraft.world.item.BlockItem)stack.getItem())
			.getBlock().defaultBlockState();
		golem.level()
			.setBlockAndUpdate(spot, sapling);
		golem.level()
			.playSound(null, spot, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1, 1);
		return true;
	}

	private void harvestHive(AndesiteGolemChestBlockEntity chest, BlockPos pos, List<ItemStack> gathered) {
		ItemStack product = GolemHoney.harvest(golem.level(), chest, pos);
		if (!product.isEmpty())
			gathered.add(product);
	}

	/** Break every block of the same kind above the root, plus a cactus flower on top,
	 * from the top down; the root itself stays to regrow. */
	private void harvestTallPlant(BlockPos root, List<ItemStack> gathered) {
		net.minecraft.world.level.block.Block block = golem.level()
			.getBlockState(root)
			.getBlock();
		BlockPos pos = root.above();
		List<BlockPos> column = new ArrayList<>();
		while (golem.level()
			.isLoaded(pos)
			&& golem.level()
				.getBlockState(pos).is(block)) {
			column.add(pos);
			pos = pos.above();
		}
		if (golem.level()
			.getBlockState(pos)
			.is(net.minecraft.world.level.block.Blocks.CACTUS_FLOWER))
			column.add(pos);
		// Broken from the top down, so nothing above loses its support and drops outside gathered.
		for (int i = column.size() - 1; i >= 0; i--)
			BlockHelper.destroyBlockAs(golem.level(), column.get(i), null, ItemStack.EMPTY, 1, gathered::add);
	}

	/** Whether the personal stock or the container holds this plant. */
	private boolean hasPlant(AndesiteGolemChestBlockEntity chest, ItemStack plant) {
		// Stacks match by item and components, so one that differs only in components does not
		// count.
		return chest.getPersonal().hasAnyMatching(s -> ItemStack.isSameItemSameComponents(s, plant))
			|| chest.getContainer().hasAnyMatching(s -> ItemStack.isSameItemSameComponents(s, plant));
	}

	/** Place the desired crop above open farmland, taking one from the chest's stock.
	 * Fails, taking nothing, when there is no farmland or the plant will not survive. */
	private boolean plant(AndesiteGolemChestBlockEntity chest, BlockPos soil, ItemStack desired) {
		BlockPos above = soil.above();
		// Fails without taking anything when the soil is not farmland or its surface is not open.
		if (!golem.level().getBlockState(soil).is(net.minecraft.world.level.block.Blocks.FARMLAND)
			|| !AndesiteGolemFrameFarming.surfaceOpen(golem.level(), soil, frames))
			return false;
			net.minecraft.world.level.block.state.BlockState planted = ((net.minecraft.world.item.BlockItem)desired.getItem())
				.getBlock().defaultBlockState();
			if (!planted.canSurvive(golem.level(), above))
				return false;
			// Only take the seed once the plant is known to survive.
			ItemStack consumed = chest.takeMaintenance(s -> ItemStack.isSameItemSameComponents(s, desired));
			if (consumed.isEmpty())
				return false;
			golem.level().setBlockAndUpdate(above, planted);
			return true;
	}

	/**
	 * Break a framed crop and replant the frame's crop, with a seed from the chest's stock,
	 * else from the drops. With neither, the tile stays bare.
	 */
	private void harvestFramedCrop(AndesiteGolemChestBlockEntity chest, BlockPos pos, ItemStack desired,
		List<ItemStack> gathered) {
		BlockHelper.destroyBlockAs(golem.level(), pos, null, ItemStack.EMPTY, 1, gathered::add);
		// The chest's stock first, then the drops.
		ItemStack seed = chest.takeMaintenance(s -> ItemStack.isSameItemSameComponents(s, desired));
		if (seed.isEmpty())
			for (ItemStack s : gathered)
				if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, desired)) {
					// Shrinking the drop keeps the replanted seed out of the haul. seed is set
					// only to mark that one was found.
					s.shrink(1);
					seed = desired;
					break;
				}
		if (seed.isEmpty())
			return;
		net.minecraft.world.level.block.state.BlockState planted = ((net.minecraft.world.item.BlockItem)desired.getItem())
			.getBlock().defaultBlockState();
		if (golem.level().getBlockState(pos).isAir() && planted.canSurvive(golem.level(), pos))
			golem.level().setBlockAndUpdate(pos, planted);
	}

	/**
	 * Break a grown crop and replant it with one of its own seeds, from the drops first,
	 * else from the chest. On bucket ground whose sector wants another crop, the crop is
	 * broken and the sector's crop planted instead.
	 */
	private void harvestCrop(AndesiteGolemChestBlockEntity chest, BlockPos pos, List<ItemStack> gathered) {
		BlockState state = golem.level()
			.getBlockState(pos);
		BlockPos soil = pos.below();
		if (profile == WorkProfile.FARMER && frames.isEmpty() && bucketSoil(chest, soil) && sectorAt(chest, soil) != -2) {
			Item wanted = sectorType(chest, soil);
			// On bucket ground whose sector wants a different crop, or none, the crop is only
			// broken. Outside every sector nothing is replanted.
			if (wanted == null || !(wanted instanceof BlockItem own) || own.getBlock() != state.getBlock()) {
				BlockHelper.destroyBlockAs(golem.level(), pos, null, ItemStack.EMPTY, 1, gathered::add);
				if (wanted != null)
					plantSectorCrop(chest, soil, new ItemStack(wanted), gathered);
				return;
			}
		}
		// The item that places this crop block serves as its seed.
		ItemStack seed = new ItemStack(state.getBlock());
		MutableBoolean seedTaken = new MutableBoolean(false);
		// Keep back one seed from the drops for the replant.
		BlockHelper.destroyBlockAs(golem.level(), pos, null, ItemStack.EMPTY, 1, stack -> {
			// Only the first matching drop loses one item.
			if (!seedTaken.booleanValue() && ItemHelper.sameItem(stack, seed)) {
				stack.shrink(1);
				seedTaken.setTrue();
			}
			gathered.add(stack);
		});
		// With no seed in the drops, one comes from the chest. With none there either, the tile
		// stays bare.
		if (seedTaken.isFalse() && chest.takeOne(stack -> ItemHelper.sameItem(stack, seed))
			.isEmpty())
			return;
		// A CropBlock restarts at its age-0 state; anything else is taken as nether wart.
		BlockState replanted = state.getBlock() instanceof CropBlock crop ? crop.getStateForAge(0)
			: state.setValue(NetherWartBlock.AGE, 0);
		if (golem.level()
			.getBlockState(pos)
			.isAir() && replanted.canSurvive(golem.level(), pos))
			golem.level()
				.setBlockAndUpdate(pos, replanted);
	}

	/** Plant the sector's crop above {@code soil}, from the chest's stock, else from the drops. */
	private void plantSectorCrop(AndesiteGolemChestBlockEntity chest, BlockPos soil, ItemStack desired,
		List<ItemStack> gathered) {
		// The stock first, then a matching drop.
		if (plant(chest, soil, desired))
			return;
		net.minecraft.world.level.block.state.BlockState planted = ((net.minecraft.world.item.BlockItem)desired.getItem())
			.getBlock().defaultBlockState();
		// Falls back to a matching drop only on farmland with air above, where the crop survives.
		if (golem.level().getBlockState(soil).is(net.minecraft.world.level.block.Blocks.FARMLAND)
			&& golem.level().getBlockState(soil.above()).isAir()
			&& planted.canSurvive(golem.level(), soil.above())) {
			for (ItemStack drop : gathered)
				if (!drop.isEmpty() && ItemStack.isSameItemSameComponents(drop, desired)) {
					drop.shrink(1);
					golem.level().setBlockAndUpdate(soil.above(), planted);
					return;
				}
			return;
		}
	}

	/** Put the carried items in the chest, keeping what does not fit. */
	private void deposit(AndesiteGolemChestBlockEntity chest) {
		Iterator<ItemStack> it = golem.getCarried()
			.iterator();
		List<ItemStack> leftover = new ArrayList<>();
		while (it.hasNext()) {
			// insert returns what did not fit. Each stack leaves the carried list through the
			// iterator, and the leftovers are added back after the loop.
			ItemStack stack = chest.insert(it.next());
			it.remove();
			if (!stack.isEmpty())
				leftover.add(stack);
		}
		golem.getCarried()
			.addAll(leftover);
		// Refreshes what the golem shows in hand once the carried list has changed.
		golem.updateHeldItem();
	}
}
