/*
 * Drives a builder golem every tick through a phase machine. DECIDE picks a job: felling a tree,
 * clearing a block, placing scaffolding, or claiming a schematic block from the work project. TOOL
 * fetches or returns a tool at the chest, MOVE walks within reach, and WORK finishes the job after
 * a fixed tick count and goes back to DECIDE. Once its own project's placement is done, CLEANUP
 * takes down the site's scaffolding and HOME settles at the chest, while REST and ASIDE interrupt
 * to wait on the chest or step off a forbidden spot. All walking goes through travel, which keeps
 * a step route from BuilderRoute or the access network, steps it with doStep, and replans, escapes
 * or teleports when planning fails; the job flags scaffolding, clearing and felling select the
 * rules used by mayScaffold, blocksTarget, move, work and giveUp, and every phase switch must go
 * through setPhase so the per-phase counters and the route are reset.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import mod.workling.AllBlocks;
import mod.workling.Workling;
import mod.workling.content.schematics.requirement.ItemRequirement;
import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A goal that runs every tick while canUse holds; the public int fields are running counts that
 * nothing here reads back.
 */
public class BuilderWorkGoal extends Goal {

	public static final int SCAN_PER_TICK = 4096;
	/** reach from the golem's feet: horizontal radius, blocks above and blocks below */
	public static final double REACH_H = 4.0;
	/**
	 * Used twice: reachSpot tests whole-block offsets with dx²+dz² at most 15, while withinReach
	 * measures from the golem's exact position to the block centre against REACH_H² = 16, so a
	 * block exactly four cells away passes withinReach but not reachSpot.
	 */
	public static final int REACH_UP = 3;
	public static final int REACH_DOWN = 4;

	/**
	 * Work durations, compared with ticks, which setPhase sets to 0 and tick raises before
	 * dispatch, so a placement completes on the eighth WORK tick.
	 */
	public static final int PLACE_TICKS = 8;
	public static final int BREAK_TICKS = 14;
	/**
	 * takeDown removes a piece only on ticks divisible by this, so at most one piece every three
	 * ticks.
	 */
	public static final int UNSCAFFOLD_TICKS = 3;
	/**
	 * More than this many ticks on one step drops the route and counts a replan; once replans
	 * exceeds MAX_REPLANS, travel reports FAILED.
	 */
	public static final int STEP_TICKS = 60; // one route step
	public static final int MAX_REPLANS = 6;
	/**
	 * With no route planned, the first attempt (replans becomes 1) still returns MOVING, the
	 * second (2 > 1) returns FAILED; noWayOnFoot is tried from the second attempt on.
	 */
	public static final int NO_ROUTE_REPLANS = 1;
	/**
	 * A heading farther than this horizontally counts as far: it is walked with vanilla navigation
	 * or planned as ten-block legs.
	 */
	public static final int PLAN_RANGE = 32;
	/**
	 * walkFar ticks without getting PROGRESS_STEP closer before it gives up or teleports.
	 */
	public static final int STUCK_TICKS = 320;
	public static final double PROGRESS_STEP = 0.25;
	/**
	 * The horizontal radius around the chest, with at most one block of height difference, that
	 * counts as being home.
	 */
	public static final double HOME_DISTANCE = 2.5;
	/**
	 * How close to a cell centre a WALK step must end before it counts as done.
	 */
	public static final double STEP_ARRIVE = 0.3;
	public static final double SPEED = 1.25;
	public static final double BASE_SPEED = 0.2;
	/** walk speed straight on along a network route */
	public static final double NETWORK_SPEED = 1.875;

	private final BuilderGolem golem;

	/**
	 * Each phase except REST has a handler in tick's switch; REST is entered and run before the
	 * switch.
	 */
	private enum Phase {
		DECIDE, TOOL, MOVE, WORK, CLEANUP, HOME, TAKEDOWN, ASIDE, REST
	}

	/**
	 * The result of one call to travel: at the goal, still on the way, or given up.
	 */
	private enum Travel { ARRIVED, MOVING, FAILED }

	/**
	 * Per-phase counters; all are reset by setPhase.
	 */
	private Phase phase = Phase.DECIDE;
	@Nullable
	private BuilderProject.Target target;
	/**
	 * Ticks since the last setPhase, starting at 1 on the first handler call because tick
	 * increments before dispatching.
	 */
	private int ticks;
	/**
	 * stuck and bestDistance track walkFar progress; walkingTo lets walkFar reset them when the
	 * spot changes.
	 */
	private int stuck;
	private double bestDistance = Double.MAX_VALUE;
	@Nullable
	private Vec3 walkingTo;

	/** the step by step route it walks on its own. null while it has none */
	private @Nullable ArrayDeque<BuilderRoute.Step> route;
	/**
	 * stepTicks counts ticks on the current route step; replans counts dropped or failed routes
	 * within one phase.
	 */
	private int stepTicks;
	private int replans;

	/** the tool slot in its hand, -1 nothing */
	private int heldTool = -1;
	/** the tool it fetches from the chest, -1 to put the held one back */
	private int wantedTool = -1;
	/** the target is a block to clear */
	private boolean clearing;

	/**
	 * Counts tool pickups outside the golem's own function bits, not counting the axe while
	 * felling.
	 */
	public int foreignTools;
	public int toolPickups;
	public int outOfReach;
	/** world blocks broken, per tool */
	public final int[] brokenPerTool = new int[3];
	public int chestTrips;
	/** emergency teleports */
	public int teleports;
	public int scaffoldsPlaced;
	/** the highest it worked above its feet */
	public int highestReach = Integer.MIN_VALUE;
	/** where it placed blocks, one entry per placement */
	public final List<BlockPos> placedPositions = new ArrayList<>();

	/** the target is a scaffolding piece to place */
	private boolean scaffolding;

	/** scaffolding spots it gave up on, cleared now and then */
	private final Set<BlockPos> scaffoldSkip = new HashSet<>();
	/**
	 * Counts ticks up to SCAFFOLD_RETRY_TICKS, then scaffoldSkip is emptied so skipped spots are
	 * tried again.
	 */
	private int scaffoldSkipAge;
	public int scaffoldRepairs;
	public static final int SCAFFOLD_CHECK_TICKS = 10;
	public static final int SCAFFOLD_RETRY_TICKS = 200;
	public static final int FELL_TICKS = 28;
	public static final int PLANT_TICKS = 4;
	/** a cleared site plant takes up to this many plants near it with it */
	public static final int PLANT_SWEEP = 12;
	public static final int TASK_LIMIT_TICKS = 500;
	public static final int ASIDE_LIMIT_TICKS = 400;
	public static final int TAKEDOWN_LIMIT_TICKS = 600;
	public static final int CLEANUP_PIECE_LIMIT_TICKS = 600;

	/**
	 * Set while the target is a tree base; with clearing and scaffolding it forms the job kind,
	 * and DECIDE resets the three together.
	 */
	private boolean felling;
	/** scaffolding it put down for itself while clearing or felling, to be taken down again */
	private final Set<BlockPos> tempScaffolds = new LinkedHashSet<>();

	/**
	 * taskTicks restarts at 1 whenever the golem gets clearly closer or completes a step;
	 * taskTotal counts all MOVE and WORK ticks since goToTarget and is never refreshed by
	 * progress.
	 */
	private int taskTicks;
	/**
	 * Squared distance to the target at the last counted progress.
	 */
	private double taskNearest;
	private int taskTotal;
	public static final int TASK_TOTAL_LIMIT_TICKS = 2400;
	/**
	 * The piece takeDown is currently working on, and how many ticks it has spent on it.
	 */
	@Nullable
	private BlockPos cleanupPiece;
	private int cleanupPieceTicks;

	public int gaveUp;
	public int treesFelled;
	public int plantsCleared;
	public int stepsAside;
	public int tempScaffoldsPlaced;
	public int remoteRemovals;
	public int solidCleared;
	public int clearedBeforeTrees;
	public int escapes;
	public int planScaffoldsPlaced;
	/** whether the current route came from the access network */
	private boolean routeOnNetwork;
	public int networkRoutes;
	public int networkWalkTicks;
	public int accessPiecesPlaced;
	public double lastWalkSpeed;
	/**
	 * The last restart count seen; a different p.restarts in tick drops the current job.
	 */
	private int restartsSeen;

	/**
	 * True only while a route exists and it came from the access network.
	 */
	public boolean onNetworkRoute() {
		return route != null && routeOnNetwork;
	}

	/**
	 * MOVE, LOOK and JUMP flags keep the goal selector from running other goals that use those
	 * controls at the same time.
	 */
	public BuilderWorkGoal(BuilderGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
	}

	/**
	 * The golem's own chest project, or null without a chest or with a non-builder chest; callers
	 * then take workProject() from it, which can be a different project.
	 */
	@Nullable
	private BuilderProject project() {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		return chest == null || !chest.isBuilder() ? null : chest.builder();
	}

	/**
	 * Runs only on the server, for a work project not marked alone, and only when its own
	 * placement is done (for cleanup) or the work project is running and has every tool.
	 */
	@Override
	public boolean canUse() {
		BuilderProject p = project();
		return p != null && golem.level() instanceof ServerLevel && !p.workProject().alone
			&& (p.placementDone || p.workProject().running() && p.hasAllTools());
	}

	@Override
	public boolean canContinueToUse() { return canUse(); }

	@Override
	public void start() {
		phase = Phase.DECIDE;
		golem.setSleeping(false);
		golem.working = true;
		// something carried from another job goes back first
		BuilderProject p = project();
		if (p != null && !golem.getCarried().isEmpty())
			returnLoad(p);
	}

	@Override
	public void stop() {
		BuilderProject own = project();
		if (own != null)
			own.workProject().unclaim(golem.getUUID());
		golem.working = false;
		golem.noClimb = false;
		golem.getNavigation().stop();
		golem.setState(CopperGolemState.IDLE);
		target = null;
		route = null;
		scaffolding = false;
		clearing = false;
		felling = false;
		golem.setShiftKeyDown(false);
		phase = Phase.DECIDE;
		setHeldTool(-1);
		if (golem.level() instanceof ServerLevel s)
			closeDoorsBehind(s);
	}

	@Override
	public boolean requiresUpdateEveryTick() { return true; }

	@Override
	public void tick() {
		BuilderProject own = project();
		if (own == null || !(golem.level() instanceof ServerLevel level))
			return;
		BuilderProject p = own.workProject();

		ticks++;
		if (!openedDoors.isEmpty())
			closeDoorsBehind(level);
		// a restarted build, or a takedown that is no longer due, starts over from deciding
		boolean takeDownOff = (phase == Phase.CLEANUP || phase == Phase.HOME) && !own.placementDone;
		if (p.restarts != restartsSeen || takeDownOff) {
			restartsSeen = p.restarts;
			scaffoldSkip.clear();
			// If it is already idle in DECIDE with no target, the tick goes on normally after
			// clearing the skip list.
			if (target != null || phase != Phase.DECIDE) {
				target = null;
				scaffolding = false;
				clearing = false;
				felling = false;
				golem.getNavigation().stop();
				setPhase(Phase.DECIDE);
				return;
			}
		}
		// lastSite keeps the running site's chest so off-the-build and site lookups still find it
		// after the work project stops.
		if (p.running())
			lastSite = p.chest().getBlockPos();

		// before cleaning up or going home it first gets off the build
		if ((phase == Phase.CLEANUP || phase == Phase.HOME) && offTheBuild(level))
			return;

		if (++scaffoldSkipAge > SCAFFOLD_RETRY_TICKS) {
			scaffoldSkipAge = 0;
			scaffoldSkip.clear();
		}

		// Resting takes over every phase except CLEANUP and HOME; startRest runs once when
		// entering REST.
		boolean resting = p.resting() && phase != Phase.CLEANUP && phase != Phase.HOME;
		if (resting) {
			if (phase != Phase.REST)
				startRest(p);
			rest(level, p);
			return;
		} else if (phase == Phase.REST) {
			setPhase(Phase.DECIDE);
		}

		// the time limit counts from the last time it got clearly closer to the target
		if (target != null && phase == Phase.MOVE) {
			// Progress means the distance shrank by at least one block: d < taskNearest −
			// 2√taskNearest + 1 = (√taskNearest − 1)². With taskNearest 25 (5 blocks), d must fall
			// below 16 (4 blocks).
			double d = golem.blockPosition().distSqr(target.pos());
			if (taskTicks == 0 || d < taskNearest - 2 * Math.sqrt(taskNearest) + 1) {
				taskNearest = d;
				taskTicks = 1;
			}
		}
		// Either limit ends the job: 500 ticks without progress, or 2400 ticks in all; when the
		// first limit already trips, taskTotal is not increased.
		if (target != null && (phase == Phase.MOVE || phase == Phase.WORK)
			&& (++taskTicks > TASK_LIMIT_TICKS || ++taskTotal > TASK_TOTAL_LIMIT_TICKS)) {
			giveUp(level, p);
			return;
		}

		switch (phase) {
			case DECIDE -> decide(level, p, own);
			case TOOL -> tool(level, p);
			case MOVE -> move(level, p);
			case WORK -> work(level, p, own);
			case CLEANUP -> cleanup(level, own);
			case HOME -> home(level, own);
			case TAKEDOWN -> takedown(level, own);
			case ASIDE -> aside(level, p);
			case REST -> setPhase(Phase.DECIDE);
		}
	}

	/**
	 * Starting at half of Integer.MIN_VALUE lets tickCount minus it pass the 10-tick check on the
	 * first try without the int overflow that Integer.MIN_VALUE itself would cause.
	 */
	private int repairCheckedAt = Integer.MIN_VALUE / 2;
	/** the chest of the site it last worked on */
	@Nullable
	private BlockPos lastSite;
	/**
	 * Ticks spent walking off the build; past OFF_BUILD_LIMIT_TICKS it sets offBuildDone and
	 * cleanup goes ahead wherever the golem stands.
	 */
	private int offBuildTicks;
	public static final int OFF_BUILD_LIMIT_TICKS = 600;
	/** it gave up getting off the build, until the next phase change */
	private boolean offBuildDone;
	public int restsWalked;
	public int restTeleports;
	/**
	 * Latched once the golem is at the chest during a rest, so it stops walking until startRest
	 * clears it again.
	 */
	private boolean restArrived;

	/** walks off the build towards the nearest scaffolding, true while it is still on its way */
	private boolean offTheBuild(ServerLevel level) {
		BuilderProject site = lastSite == null ? null : BuilderProject.at(level, lastSite);
		if (offBuildTicks > OFF_BUILD_LIMIT_TICKS)
			offBuildDone = true;
		// In the air without a route it does not hold cleanup back.
		if (offBuildDone || site == null || !golem.onGround() && route == null)
			return false;
		if (!site.onTheBuild(golem.blockPosition())) {
			offBuildDone = true;
			offBuildTicks = 0;
			return false;
		}
		offBuildTicks++;
		BlockPos feet = golem.blockPosition();
		BlockPos heading = feet;
		double best = Double.MAX_VALUE;
		for (BlockPos pos : site.scaffolds) {
			double d = pos.distSqr(feet) + Math.abs(pos.getY() + 1 - feet.getY()) * 16.0;
			if (d < best) {
				best = d;
				heading = pos.above();
			}
		}
		Travel travel = travel(level, heading,
			cell -> !site.onTheBuild(cell) && (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(cell.below()))
				|| !site.schematicSolid(cell.below())), cell -> false, null);
		// Arriving resets the counter; failing pushes it past the limit so the next call gives up.
		if (travel != Travel.MOVING)
			offBuildTicks = travel == Travel.ARRIVED ? 0 : OFF_BUILD_LIMIT_TICKS + 1;
		return travel == Travel.MOVING;
	}

	private void startRest(BuilderProject p) {
		// Drops every claim, including a claimed clear position, so other golems can take the work
		// during the rest.
		UUID me = golem.getUUID();
		p.unclaim(me);
		p.releaseScaffold(me);
		if (target != null && clearing)
			p.releaseClear(target.pos());
		target = null;
		scaffolding = false;
		clearing = false;
		felling = false;
		restArrived = false;
		setPhase(Phase.REST);
	}

	/** goes back onto its chest for the rest, and is put there if the walk takes too long */
	private void rest(ServerLevel level, BuilderProject p) {
		BlockPos chest = golem.getChestPos();
		if (chest == null)
			return;
		if (!restArrived && !golem.nearChestTop() && !golem.isOnOwnChest()) {
			if (level.getGameTime() - p.restStart >= TAKEDOWN_LIMIT_TICKS) {
				golem.getNavigation().stop();
				route = null;
				Vec3 top = AndesiteGolem.chestTop(chest);
				golem.teleportTo(top.x, top.y, top.z);
				golem.setDeltaMovement(Vec3.ZERO);
				restTeleports++;
				restArrived = true;
				return;
			}
			double dx = golem.getX() - (chest.getX() + 0.5);
			double dz = golem.getZ() - (chest.getZ() + 0.5);
			if (dx * dx + dz * dz > HOME_DISTANCE * HOME_DISTANCE
				|| Math.abs(golem.getY() - chest.getY()) > 1.5) {
				// The travel result is not checked; the next call measures the distance again.
				travel(level, chest, cell -> {
					double ex = cell.getX() - chest.getX();
					double ez = cell.getZ() - chest.getZ();
					return ex * ex + ez * ez <= HOME_DISTANCE * HOME_DISTANCE
						&& Math.abs(cell.getY() - chest.getY()) <= 1;
				}, mayScaffold(), null);
				return;
			}
			route = null;
			Vec3 top = AndesiteGolem.chestTop(chest);
			golem.getMoveControl().setWantedPosition(top.x, top.y, top.z, SPEED);
			// the chest top is a step up: jump onto it when bumping against it or right next to it
			if (golem.onGround() && golem.getY() < top.y - 0.05 && (golem.horizontalCollision
				|| dx * dx + dz * dz < 1.2))
				golem.getJumpControl().jump();
			return;
		}
		if (!restArrived) {
			restArrived = true;
			restsWalked++;
		}
		// A zero-speed wanted position at its own spot keeps the move control from pulling it
		// anywhere.
		golem.getNavigation().stop();
		golem.getMoveControl().setWantedPosition(golem.getX(), golem.getY(), golem.getZ(), 0.0);
	}

	/** why it has nothing to do, empty while it works */
	public String idle = "";
	public static final int ASIDE_RETRY_TICKS = 100;
	/**
	 * tickCount before which ASIDE is not tried again after a failed step aside.
	 */
	private int asideRetryAt;
	/**
	 * Once walkFar has gone this many ticks without progress, travel plans its own ten-block legs
	 * instead.
	 */
	public static final int FAR_STEP_AFTER_TICKS = 60;

	public int heldTool() { return heldTool; }

	public String debugPhase() {
		return phase + (target == null ? "" : "@" + target.pos()) + (route == null ? "" : " route " + route.size());
	}

	private void setPhase(Phase next) {
		// offBuildDone is kept when the phase stays the same, because takeDown calls
		// setPhase(phase) only to drop its route.
		if (next != phase)
			offBuildDone = false;
		golem.noClimb = false;
		phase = next;
		ticks = 0;
		stuck = 0;
		siteSearched = false;
		bestDistance = Double.MAX_VALUE;
		route = null;
		replans = 0;
		golem.setShiftKeyDown(false);
	}

	/** picks the next job: trees first, then clearing, scaffolding, and at last placing */
	private void decide(ServerLevel level, BuilderProject p, BuilderProject own) {
		idle = "";
		if (own.placementDone) {
			setPhase(Phase.CLEANUP);
			return;
		}
		if (!p.running()) {
			idle = "build not running";
			return;
		}
		if (!p.scanned) {
			idle = "site being listed";
			return;
		}
		UUID me = golem.getUUID();
		// A bit set of the tool slots this golem may use; zero means it gets no clear jobs.
		int functions = p.functionsOf(level, me);
		felling = false;
		if (p.hasTrees()) {
			BlockPos tree = p.nextTree(level, me, golem.blockPosition());
			if (tree != null) {
				felling = true;
				scaffolding = false;
				clearing = false;
				if (heldTool != 1 && !swapTool(1)) {
					wantedTool = 1;
					setPhase(Phase.TOOL);
					return;
				}
				target = new BuilderProject.Target(tree, null, ItemRequirement.NONE, false);
				goToTarget(level);
				return;
			}
		}
		BlockPos clear = functions == 0 ? null : p.nextToClear(level, me, functions, heldTool, golem.blockPosition());
		// Temporary pieces come down first unless a clear job is at hand and within reach from
		// firm ground; the clear claim is released so it is not held during the takedown.
		if (!tempScaffolds.isEmpty() && (clear == null || !golem.onGround() || !withinReach(clear))) {
			if (clear != null)
				p.releaseClear(clear);
			setPhase(Phase.TAKEDOWN);
			return;
		}
		if (clear != null) {
			int tool = toolFor(level.getBlockState(clear));
			if (tool != heldTool && !swapTool(tool)) {
				wantedTool = tool;
				setPhase(Phase.TOOL);
				return;
			}
			clearing = true;
			target = new BuilderProject.Target(clear, null, ItemRequirement.NONE, false);
			goToTarget(level);
			return;
		}
		clearing = false;
		scaffolding = false;
		// Without a clear job, the tool in hand is put away in place, with the dropping animation.
		if (heldTool >= 0) {
			setHeldTool(-1);
			golem.setState(CopperGolemState.DROPPING_ITEM);
		}
		if (!p.sitePlanned && !p.hasTrees())
			p.planSite(level);
		boolean scaffolder = p.isScaffolder(level, me);
		// Before stage 3 no placements are claimed: only in stage 2, or as a scaffolder with no
		// tool functions, does it place missing site scaffolding; otherwise it records why it
		// waits and steps aside if it stands where it may not.
		if (p.stage < 3) {
			if (p.sitePlanned && (p.stage == 2 || scaffolder && functions == 0)) {
				BlockPos missing = p.missingSiteScaffold(level, skipping(p), golem.blockPosition(), me);
				if (missing != null) {
					p.unclaim(me);
					p.claimScaffold(missing, me);
					scaffolding = true;
					target = new BuilderProject.Target(missing, null, ItemRequirement.NONE, false);
					goToTarget(level);
					return;
				}
				p.releaseScaffold(me);
			}
			idle = !p.sitePlanned ? "scaffolding not planned (trees left)"
				: p.stage == 1 ? "waiting for the clearing (" + p.toClearCount() + " listed)"
				: "waiting for the last pieces of scaffolding";
			if (!p.safeStand(level, golem.blockPosition()) && golem.onGround() && golem.tickCount >= asideRetryAt)
				setPhase(Phase.ASIDE);
			return;
		}
		// At stage 3 and later the access master checks for missing site scaffolding, then for the
		// next access piece, at most once every SCAFFOLD_CHECK_TICKS.
		if (p.isAccessMaster(level, me) && p.sitePlanned && golem.tickCount - repairCheckedAt >= SCAFFOLD_CHECK_TICKS) {
			repairCheckedAt = golem.tickCount;
			BlockPos missing = p.missingSiteScaffold(level, skipping(p), golem.blockPosition(), me);
			if (missing == null)
				missing = p.nextAccessPiece(level, skipping(p), golem.blockPosition(), me);
			if (missing != null) {
				p.unclaim(me);
				p.claimScaffold(missing, me);
				scaffolding = true;
				target = new BuilderProject.Target(missing, null, ItemRequirement.NONE, false);
				goToTarget(level);
				return;
			}
			p.releaseScaffold(me);
		}
		boolean creative = p.ownerInCreative();
		// Outside creative, its own project needs impulse; without it the claim is dropped, and
		// the build is paused only when no project on the network has any.
		if (!creative && !own.hasImpulse()) {
			p.unclaim(me);
			idle = "no gunpowder";
			if (!p.networkHasImpulse())
				p.pauseForGunpowder();
			return;
		}
		// The claim uses its block position only while on the ground; in the air null is passed.
		target = p.claim(level, me, golem.onGround() ? golem.blockPosition() : null);
		if (target == null) {
			if (helpScaffold(level, p, me))
				return;
			idle = p.resting() ? "resting"
				: p.layerEmpty() ? "next layer being listed" : "nothing in its slice within reach";
			if (!p.safeStand(level, golem.blockPosition()) && golem.onGround() && golem.tickCount >= asideRetryAt)
				setPhase(Phase.ASIDE);
			return;
		}
		// A block target whose spot still needs clearing is listed for clearing and given back.
		if (!target.entity() && p.needsClearing(level, target.pos())) {
			p.addClear(level, target.pos());
			p.unclaim(me);
			target = null;
			idle = "its position must be cleared first";
			return;
		}
		// Only the first required stack is reported as missing, with the golem's id.
		if (!target.requirement().getRequiredItems().isEmpty() && !p.canPay(target.requirement()) && !creative) {
			ItemRequirement.StackRequirement first = target.requirement().getRequiredItems().get(0);
			p.missing(level, first.stack, me);
			target = null;
			idle = "waiting for material " + first.stack.getItem();
			return;
		}
		goToTarget(level);
	}

	/**
	 * Resets both task timers and goes straight to WORK when the target can already be worked from
	 * here.
	 */
	private void goToTarget(ServerLevel level) {
		taskTotal = 0;
		taskTicks = 0;
		setPhase(target != null && canWorkFromHere(level, target.pos()) ? Phase.WORK : Phase.MOVE);
	}

	/** its own skipped scaffolding spots plus those the whole site gave up on */
	private Set<BlockPos> skipping(BuilderProject p) {
		if (p.scaffoldGaveUp.isEmpty())
			return scaffoldSkip;
		Set<BlockPos> skip = new HashSet<>(scaffoldSkip);
		skip.addAll(p.scaffoldGaveUp);
		return skip;
	}

	private boolean helpScaffold(ServerLevel level, BuilderProject p, UUID me) {
		// Helps only on a planned site and only when p.fileScaffold() holds or it is the access
		// master.
		if (!p.sitePlanned || !p.fileScaffold() && !p.isAccessMaster(level, me))
			return false;
		BlockPos missing = p.missingSiteScaffold(level, skipping(p), golem.blockPosition(), me);
		if (missing == null)
			missing = p.nextAccessPiece(level, skipping(p), golem.blockPosition(), me);
		if (missing == null)
			return false;
		p.claimScaffold(missing, me);
		scaffolding = true;
		target = new BuilderProject.Target(missing, null, ItemRequirement.NONE, false);
		goToTarget(level);
		return true;
	}

	/**
	 * Files the target as unreachable by job kind: trees via treeOutOfReach, scaffolding in both
	 * skip lists with the claim released, other work via outOfReach with the clearing flag.
	 */
	private void giveUp(ServerLevel level, BuilderProject p) {
		BlockPos pos = target.pos();
		UUID me = golem.getUUID();
		gaveUp++;
		Workling.LOGGER.info("Builder golem {} gives up on {} after {} ticks (at {})",
			me, debugPhase(), taskTicks, golem.blockPosition());
		if (felling)
			p.treeOutOfReach(level, pos);
		else if (scaffolding) {
			scaffoldSkip.add(pos);
			p.scaffoldUnreachable(pos);
			p.releaseScaffold(me);
		} else
			p.outOfReach(level, me, pos, clearing);
		target = null;
		scaffolding = false;
		clearing = false;
		felling = false;
		golem.getNavigation().stop();
		setPhase(Phase.DECIDE);
	}

	/** steps off a spot where it may not stand while waiting */
	private void aside(ServerLevel level, BuilderProject p) {
		if (ticks == 1)
			stepsAside++;
		Travel travel = travel(level, golem.blockPosition(), cell -> p.safeStand(level, cell), cell -> false, null);
		if (travel == Travel.MOVING && ticks < ASIDE_LIMIT_TICKS)
			return;
		// On failure or after ASIDE_LIMIT_TICKS, decide may not send it aside again for
		// ASIDE_RETRY_TICKS.
		if (travel != Travel.ARRIVED) {
			gaveUp++;
			asideRetryAt = golem.tickCount + ASIDE_RETRY_TICKS;
		}
		setPhase(Phase.DECIDE);
	}

	private void takedown(ServerLevel level, BuilderProject own) {
		// Pieces no longer scaffold are dropped only where the chunk is loaded; unloaded ones stay
		// listed.
		tempScaffolds.removeIf(pos -> level.isLoaded(pos) && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)));
		// Past TAKEDOWN_LIMIT_TICKS the remaining temporary pieces are forgotten and left
		// standing.
		if (!tempScaffolds.isEmpty() && ticks <= TAKEDOWN_LIMIT_TICKS) {
			takeDown(level, own, tempScaffolds, false);
			return;
		}
		tempScaffolds.clear();
		setPhase(Phase.DECIDE);
	}

	/** walks to the chest to take or put back a tool */
	private void tool(ServerLevel level, BuilderProject p) {
		BlockPos chest = golem.getChestPos();
		if (chest == null) {
			setPhase(Phase.DECIDE);
			return;
		}
		Travel travel = travelHome(level, chest);
		if (travel == Travel.MOVING && ticks <= TASK_LIMIT_TICKS)
			return;
		if (travel != Travel.ARRIVED) {
			gaveUp++;
			idle = "no way home to " + (wantedTool >= 0 ? "take" : "put back") + " a tool (" + lastTravelFail + ")";
			golem.getNavigation().stop();
		} else
			chestTrips++;
		golem.getNavigation().stop();
		setHeldTool(wantedTool);
		golem.setState(wantedTool >= 0 ? CopperGolemState.GETTING_ITEM : CopperGolemState.DROPPING_ITEM);
		wantedTool = -1;
		setPhase(Phase.DECIDE);
	}

	/** switches tools on the spot where allowed, false when it has to go to the chest */
	private boolean swapTool(int tool) {
		BuilderProject p = project();
		if (heldTool < 0 && p != null && p.workProject().stage >= 3) {
			setHeldTool(tool);
			return true;
		}
		if (heldTool < 0)
			return false;
		setHeldTool(tool);
		return true;
	}

	private void setHeldTool(int tool) {
		// The bit test is functions & (1 << tool), since << binds tighter than &; tool 2 checks
		// bit value 4.
		BuilderProject p = project();
		if (tool >= 0 && tool != heldTool && p != null && golem.level() instanceof ServerLevel level) {
			toolPickups++;
			if ((p.workProject().functionsOf(level, golem.getUUID()) & 1 << tool) == 0 && (!felling || tool != 1))
				foreignTools++;
		}
		heldTool = tool;
		// The hand shows a one-item copy of the chest's tool in that slot, or nothing for −1 or
		// without a project.
		ItemStack shown = tool >= 0 && p != null ? p.tools.getItem(tool).copyWithCount(1) : ItemStack.EMPTY;
		golem.setItemInHand(InteractionHand.MAIN_HAND, shown);
	}

	/**
	 * Stores every carried stack into p without a source position, then empties the carried list
	 * and refreshes the shown item.
	 */
	private void returnLoad(BuilderProject p) {
		for (ItemStack stack : golem.getCarried())
			p.store(stack, null);
		golem.getCarried().clear();
		golem.updateHeldItem();
	}

	/**
	 * Walks to a cell that reaches the target and is allowed to stand on; placements keep the
	 * target cell free of the route. Arriving where it still cannot work (an entity in the way,
	 * for one) waits until 360 ticks, then the target is given up.
	 */
	private void move(ServerLevel level, BuilderProject p) {
		if (target == null) {
			setPhase(Phase.DECIDE);
			return;
		}
		BlockPos pos = target.pos();
		Travel travel = travel(level, pos, cell -> reachSpot(cell, pos) && p.safeStand(level, cell), mayScaffold(),
			!clearing && !scaffolding && !felling ? pos : null);
		if (travel == Travel.MOVING)
			return;
		if (travel == Travel.ARRIVED && canWorkFromHere(level, pos)) {
			noRouteStreak = 0;
			setPhase(Phase.WORK);
			return;
		}
		if (travel == Travel.ARRIVED && ticks < 360)
			return;
		// noRouteStreak counts consecutive FAILED walks until one succeeds. streak holds only for
		// failures 4 to 15 in a row, and only while p reports progress within STREAK_OTHERS_TICKS.
		boolean streak = travel == Travel.FAILED && ++noRouteStreak > NO_ROUTE_STREAK
			&& noRouteStreak <= NO_ROUTE_STREAK + NO_ROUTE_STREAK_FREE && p.progressedWithin(level, STREAK_OTHERS_TICKS);
		if (scaffolding) {
			scaffoldSkip.add(pos);
			p.scaffoldUnreachable(pos);
			p.releaseScaffold(golem.getUUID());
		} else if (felling) {
			outOfReach++;
			p.treeOutOfReach(level, pos);
			felling = false;
		} else {
			outOfReach++;
			Workling.LOGGER.info("Builder golem {} found no spot within reach of {} from {} ({})",
				golem.getUUID(), pos, golem.blockPosition(), lastTravelFail);
			// The last flag is true when travel did not fail, or when the site-wide search was due
			// and no streak holds.
			p.outOfReach(level, golem.getUUID(), pos, clearing, travel != Travel.FAILED || !siteSearchNotDue && !streak);
		}
		// The flag is read only for this give-up and cleared for the next target.
		siteSearchNotDue = false;
		target = null;
		setPhase(Phase.DECIDE);
	}

	/** a cell to stand on that reaches the target, never right above or below it */
	public static boolean reachSpot(BlockPos cell, BlockPos target) {
		int dx = target.getX() - cell.getX();
		int dz = target.getZ() - cell.getZ();
		int dy = target.getY() - cell.getY();
		if (dx == 0 && dz == 0)
			return false;
		return dx * dx + dz * dz <= 15.0 && dy <= REACH_UP && dy >= -REACH_DOWN;
	}

	private boolean canWorkFromHere(ServerLevel level, BlockPos pos) {
		// Needs firm ground, a reach spot, nothing blocking the target, and a cell where p allows
		// standing.
		if (!golem.onGround() || !reachSpot(golem.blockPosition(), pos) || blocksTarget(pos))
			return false;
		BuilderProject own = project();
		if (own != null && !own.workProject().safeStand(level, golem.blockPosition()))
			return false;
		BlockPos feet = golem.blockPosition();
		// Repeats the column check of reachSpot.
		return feet.getX() != pos.getX() || feet.getZ() != pos.getZ();
	}

	/**
	 * Reach from the golem's exact horizontal position to the block centre, with whole-block
	 * height from its block Y.
	 */
	private boolean withinReach(BlockPos pos) {
		double dx = pos.getX() + 0.5 - golem.getX();
		double dz = pos.getZ() + 0.5 - golem.getZ();
		int dy = pos.getY() - golem.getBlockY();
		return dx * dx + dz * dz <= REACH_H * REACH_H && dy <= REACH_UP && dy >= -REACH_DOWN;
	}

	/** a placement is blocked by anyone standing in or on the spot, other work only by the golem itself */
	private boolean blocksTarget(BlockPos pos) {
		// For a placement, a living entity in the cell or standing on top of the cell below blocks
		// it, since the box reaches one block down; for other work only the golem's own box
		// counts.
		if (!clearing && !scaffolding && !felling)
			return !golem.level().getEntitiesOfClass(LivingEntity.class, new AABB(pos).expandTowards(0.0, -1.0, 0.0),
				LivingEntity::isAlive).isEmpty();
		return golem.getBoundingBox().intersects(new AABB(pos));
	}

	/**
	 * Travels to within HOME_DISTANCE of the chest; on failure it waits on a running site when
	 * standing inside the work, up on the site, or on the site area with the chests not away, and
	 * otherwise teleports onto the chest and reports ARRIVED.
	 */
	private Travel travelHome(ServerLevel level, BlockPos chest) {
		Travel travel = travel(level, chest, cell -> {
			double x = cell.getX() - chest.getX();
			double z = cell.getZ() - chest.getZ();
			return x * x + z * z <= HOME_DISTANCE * HOME_DISTANCE && Math.abs(cell.getY() - chest.getY()) <= 1;
		}, mayScaffold(), null);
		if (travel != Travel.FAILED)
			return travel;
		BlockPos at = golem.blockPosition();
		BuilderProject site = site(level);
		// on a running site it does not teleport away, it waits for a way to open up
		if (site != null && site.running() && (site.insideWork(at) || upOnTheSite(level, at)
			|| !site.chestsAway(chest) && onRunningSite(level, at))) {
			lastTravelFail = "no way home on the site";
			return Travel.FAILED;
		}
		// last resort: put back at the chest
		Workling.LOGGER.warn("Builder golem {} found no way home from {} = chest + {} ({}, {}; in {}, on {}, {}): emergency return",
			golem.getUUID(), at, at.subtract(chest), debugPhase(), lastTravelFail, level.getBlockState(at).getBlock(),
			level.getBlockState(at.below()).getBlock(), level.getBlockState(at.below(2)).getBlock());
		golem.getNavigation().stop();
		golem.teleportTo(chest.getX() + 0.5, chest.getY() + 1, chest.getZ() + 0.5);
		teleports++;
		return Travel.ARRIVED;
	}

	/** where it may put down scaffolding on its way */
	private Predicate<BlockPos> mayScaffold() {
		BuilderProject own = project();
		if (own == null || !(golem.level() instanceof ServerLevel level))
			return c -> false;
		BuilderProject p = own.workProject();
		// scaffolding jobs only on planned cells up to the ceiling; clearing and felling anywhere
		// not solid in the schematic and not a tree
		if (scaffolding)
			return c -> p.isPlanned(c) && c.getY() <= p.scaffoldCeiling;
		if (clearing || felling)
			return c -> !p.schematicSolid(c) && !p.isTreeBlock(c);
		if (p.stage >= 3)
			return p.isAccessMaster(level, golem.getUUID()) ? p::isPlannedNow : c -> false;
		if (p != own && !p.isScaffolder(level, golem.getUUID()))
			return c -> false;
		return p::isPlannedNow;
	}

	/** no cell at least three blocks away can be reached without scaffolding */
	private boolean trapped(ServerLevel level, BlockPos feet) {
		return BuilderRoute.plan(level, feet, feet, cell -> Math.abs(cell.getX() - feet.getX()) + Math.abs(cell.getZ() - feet.getZ()) >= 3,
			cell -> false, null) == null;
	}

	/**
	 * A WALK step needs the golem within STEP_ARRIVE of the centre at the cell's block Y, and on
	 * the ground unless more steps follow, so a jump can flow into the next step. CLIMB and DOWN
	 * need only the cell's Y on the ground.
	 */
	private boolean stepDone(BuilderRoute.Step step) {
		BlockPos cell = step.cell();
		double dx = golem.getX() - (cell.getX() + 0.5);
		double dz = golem.getZ() - (cell.getZ() + 0.5);
		boolean centred = dx * dx + dz * dz <= STEP_ARRIVE * STEP_ARRIVE;
		return switch (step.kind()) {
			case WALK -> centred && golem.getBlockY() == cell.getY() && (golem.onGround() || route.size() > 1);
			case CLIMB, DOWN -> golem.getBlockY() == cell.getY() && golem.onGround();
		};
	}

	private void doStep(ServerLevel level, BuilderRoute.Step step) {
		BlockPos cell = step.cell();
		// noClimb is set for walks that stay level or go down, and cleared for climbs and
		// descents.
		golem.noClimb = step.kind() == BuilderRoute.Kind.WALK && cell.getY() <= golem.getBlockY();
		double cx = cell.getX() + 0.5;
		double cz = cell.getZ() + 0.5;
		// upTicks counts ticks spent below the cell of any step that is not a descent.
		if (step.kind() != BuilderRoute.Kind.DOWN && golem.getY() < cell.getY())
			upTicks++;

		switch (step.kind()) {
			case WALK -> {
				openWay(level, cell);
				// dropped further than the route allows: stop and plan again
				if (golem.onGround() && golem.getY() - cell.getY() > routeDrop + 0.6) {
					Vec3 motion = golem.getDeltaMovement();
					golem.setDeltaMovement(0.0, motion.y, 0.0);
					route = null;
					return;
				}
				// no landing under the next cell: stop at the edge and plan again
				BlockPos feet = golem.blockPosition();
				// Checked only once it has left the cell column, so the edge stop happens before
				// stepping over.
				if (golem.onGround() && (feet.getX() != cell.getX() || feet.getZ() != cell.getZ())
					&& !landing(level, cell)) {
					Vec3 motion = golem.getDeltaMovement();
					golem.setDeltaMovement(0.0, motion.y, 0.0);
					golem.getMoveControl().setWantedPosition(golem.getX(), golem.getY(), golem.getZ(), 0.0);
					edgeStops++;
					route = null;
					return;
				}
				// faster only straight on along a network route
				boolean cruise = routeOnNetwork && straightOn(step);
				lastWalkSpeed = cruise ? NETWORK_SPEED : SPEED;
				if (cruise) networkWalkTicks++;
				golem.getMoveControl().setWantedPosition(cx, cell.getY(), cz, lastWalkSpeed);
				edgeGuard(level, cell);
				// Still below the cell: climbs if on something climbable, or jumps when on the
				// ground and pushing against a wall.
				if (golem.getY() < cell.getY() - 0.05) {
					if (golem.onClimbable())
						climbUp(cell);
					else if (golem.onGround() && golem.horizontalCollision)
						golem.getJumpControl().jump();
				}
				// In the air, noOvershoot keeps it from drifting past the cell centre.
				if (!golem.onGround())
					noOvershoot(cx, cz);
			}
			// Climbing stands centred and puts a piece into the cell below the target while the
			// golem's block Y is that cell's Y. Planned cells are credited to the work project,
			// unplanned ones to its own project. A piece that cannot be placed, or any climb
			// during CLEANUP, drops the route.
			case CLIMB -> {
				centre(cx, cz);
				// climbs by putting a scaffolding piece under itself
				BlockPos below = cell.below();
				if (golem.getBlockY() == below.getY() && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(below))) {
					BuilderProject p = project();
					if (p == null || !BuilderRoute.placeable(level, below) || phase == Phase.CLEANUP) {
						route = null;
						return;
					}
					golem.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
					boolean planned = p.workProject().isPlanned(below);
					placeScaffold(level, planned ? p.workProject() : p, below);
					if (planned)
						planScaffoldsPlaced++;
					if (p.workProject().accessPlan.contains(below))
						accessPiecesPlaced++;
					// unplanned pieces put down for clearing or felling are taken down again afterwards
					if (!planned && (clearing || felling) && routeDrop == 1) {
						tempScaffolds.add(below.immutable());
						tempScaffoldsPlaced++;
					}
				}
				if (golem.getY() < cell.getY())
					climbUp(cell);
			}
			case DOWN -> {
				// Holds shift while the golem is at least 0.35 above the cell and releases it
				// below that.
				centre(cx, cz);
				golem.setShiftKeyDown(golem.getY() >= cell.getY() + 0.35);
			}
		}
	}

	/** the next two steps go on in the same direction on one level */
	private boolean straightOn(BuilderRoute.Step step) {
		if (route == null || route.size() < 2 || step.kind() != BuilderRoute.Kind.WALK
			|| golem.getBlockY() != step.cell().getY() || !golem.onGround())
			return false;
		Iterator<BuilderRoute.Step> it = route.iterator();
		it.next();
		BuilderRoute.Step after = it.next();
		BlockPos cell = step.cell();
		BlockPos feet = golem.blockPosition();
		int dx = cell.getX() - feet.getX();
		int dz = cell.getZ() - feet.getZ();
		return after.kind() == BuilderRoute.Kind.WALK && after.cell().getY() == cell.getY()
			&& Math.abs(dx) + Math.abs(dz) == 1 && after.cell().getX() - cell.getX() == dx
			&& after.cell().getZ() - cell.getZ() == dz;
	}

	/**
	 * On something climbable it raises upward speed to at least CLIMB_SPEED and resets the fall
	 * distance; otherwise it jumps from the ground.
	 */
	private void climbUp(BlockPos cell) {
		if (golem.onClimbable()) {
			Vec3 motion = golem.getDeltaMovement();
			golem.setDeltaMovement(motion.x, Math.max(motion.y, CLIMB_SPEED), motion.z);
			golem.resetFallDistance();
		} else if (golem.onGround())
			golem.getJumpControl().jump();
	}

	/** ticks spent below the cell of an upward step */
	public int upTicks;

	public static final double CLIMB_SPEED = 0.3;

	/** doors, gates and trapdoors it opened, closed again once it has passed them */
	private final Set<BlockPos> openedDoors = new LinkedHashSet<>();
	public int doorsOpened;

	/** the current route goes through trapdoors it has to open */
	private boolean routeTrapdoors;

	/**
	 * Ticks since takeDown last removed a piece; past TAKEDOWN_LIMIT_TICKS the current piece is
	 * treated as stalled.
	 */
	private int takeDownStall;
	/**
	 * Ticks spent waiting for others to leave the scaffolding in cleanup; reset only in home.
	 */
	private int cleanupWait;
	public static final int CLEANUP_WAIT_TICKS = 600;
	public static final int COLUMN_GUARD = 24;
	/** site wide searches that found nothing, by heading and tick */
	private final Map<Long, Integer> siteSearchFails = new HashMap<>();
	private int noRouteStreak;
	public static final int NO_ROUTE_STREAK = 3;
	public static final int NO_ROUTE_STREAK_FREE = 12;
	public static final int STREAK_OTHERS_TICKS = 200;
	/**
	 * siteSearchNotDue marks a failed plan whose site-wide search was skipped as not yet due;
	 * siteSearched marks that this phase already ran one, and setPhase clears it.
	 */
	private boolean siteSearchNotDue;
	private boolean siteSearched;
	public static final int SITE_SEARCH_RETRY_TICKS = 100;
	public int siteSearches;
	public static final int EDGE_CANDIDATES = 4;
	public int edgeTeleports;
	public int edgeWalks;

	public int trapdoorsOpened;
	public int trapdoorRoutes;

	/**
	 * Doors go through DoorBlock.setOpen with the golem as source; other blocks with an OPEN
	 * property are set directly, with a fence gate or wooden trapdoor sound and a game event. It
	 * returns true only when the state changed.
	 */
	private boolean setOpen(ServerLevel level, BlockPos pos, BlockState state, boolean open) {
		if (state.getBlock() instanceof DoorBlock door) {
			if (door.isOpen(state) == open)
				return false;
			door.setOpen(golem, level, state, pos, open);
			return true;
		}
		BooleanProperty prop = BlockStateProperties.OPEN;
		if (state.hasProperty(prop) && state.getValue(prop) != open) {
			boolean gate = state.getBlock() instanceof FenceGateBlock;
			level.setBlock(pos, state.setValue(prop, open), Block.UPDATE_CLIENTS | Block.UPDATE_IMMEDIATE);
			level.playSound(null, pos, gate
				? (open ? SoundEvents.FENCE_GATE_OPEN : SoundEvents.FENCE_GATE_CLOSE)
				: (open ? SoundEvents.WOODEN_TRAPDOOR_OPEN : SoundEvents.WOODEN_TRAPDOOR_CLOSE),
				SoundSource.BLOCKS, 1.0F, 1.0F);
			level.gameEvent(golem, open ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE, pos);
			return true;
		}
		return false;
	}

	/** opens a wooden door, a fence gate, or a trapdoor the route counts on, in the cell or the one above */
	private void openWay(ServerLevel level, BlockPos cell) {
		for (BlockPos pos : List.of(cell, cell.above())) {
			BlockState state = level.getBlockState(pos);
			if (state.getBlock() instanceof DoorBlock && DoorBlock.isWoodenDoor(state)) {
				BlockPos lower = state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
				if (setOpen(level, pos, state, true)) {
					openedDoors.add(lower.immutable());
					doorsOpened++;
				}
				return;
			}
			if (state.getBlock() instanceof FenceGateBlock && setOpen(level, pos, state, true)) {
				openedDoors.add(pos.immutable());
				doorsOpened++;
				return;
			}
			if (routeTrapdoors && BuilderRoute.opensTrapdoor(state) && setOpen(level, pos, state, true)) {
				openedDoors.add(pos.immutable());
				trapdoorsOpened++;
			}
		}
	}

	/** closes what it opened once it is no longer the next step and nobody stands in it */
	private void closeDoorsBehind(ServerLevel level) {
		BlockPos next = route == null || route.isEmpty() ? null : route.peek().cell();
		openedDoors.removeIf(pos -> {
			if (pos.equals(next) || next != null && pos.equals(next.above()))
				return false;
			AABB way = new AABB(pos).expandTowards(0, 1, 0).inflate(0.4, 0, 0.4);
			BlockState state = level.getBlockState(pos);
			if (!level.getEntitiesOfClass(LivingEntity.class, way, LivingEntity::isAlive).isEmpty())
				return false;
			setOpen(level, pos, state, false);
			return true;
		});
	}

	/** pulls the golem to the middle of the cell */
	private void centre(double cx, double cz) {
		golem.getNavigation().stop();
		golem.getMoveControl().setWantedPosition(golem.getX(), golem.getY(), golem.getZ(), 0);
		Vec3 motion = golem.getDeltaMovement();
		double mx = Mth.clamp((cx - golem.getX()) * 0.5, -0.1, 0.1);
		double mz = Mth.clamp((cz - golem.getZ()) * 0.5, -0.1, 0.1);
		golem.setDeltaMovement(mx, motion.y, mz);
	}

	/** walks far with the vanilla navigation, and is put there once stuck for too long */
	private boolean walkFar(ServerLevel level, Vec3 spot) {
		if (ticks % 20 == 1 || golem.getNavigation().isDone())
			golem.getNavigation().moveTo(spot.x, spot.y, spot.z, SPEED);
		if (!spot.equals(walkingTo)) {
			walkingTo = spot;
			bestDistance = Double.MAX_VALUE;
			stuck = 0;
		}
		double left = golem.position().distanceTo(spot);
		if (left < bestDistance - PROGRESS_STEP) {
			bestDistance = left;
			stuck = 0;
		} else if (++stuck > STUCK_TICKS) {
			BuilderProject site = site(level);
			BlockPos to = BlockPos.containing(spot);
			if (site != null && site.running() && (site.insideWork(golem.blockPosition())
				|| upOnTheSite(level, golem.blockPosition()))) {
				stuck = 0;
				golem.getNavigation().stop();
				lastTravelFail = "far walk stuck on the site";
				return false;
			}
			if (site != null && site.running() && !site.chestsAway(golem.getChestPos())
				&& (onRunningSite(level, to) || onRunningSite(level, golem.blockPosition()))) {
				stuck = 0;
				golem.getNavigation().stop();
				lastTravelFail = "far walk stuck on the site";
				return false;
			}
			// a spot inside the work is replaced by a cell at the edge of the site
			if (site != null && site.printer.isLoaded() && site.insideWork(to)) {
				List<BlockPos> edge = site.edgeCells(level, to, 1);
				// With no edge cell found it fails without teleporting.
				if (edge.isEmpty()) {
					stuck = 0;
					lastTravelFail = "far walk stuck, no edge of the site to go to";
					return false;
				}
				spot = Vec3.atBottomCenterOf(edge.get(0));
				edgeTeleports++;
			}
			Workling.LOGGER.warn("Builder golem {} stuck on a far walk at {} ({}): emergency return",
				golem.getUUID(), golem.blockPosition(), debugPhase());
			golem.getNavigation().stop();
			golem.teleportTo(spot.x, spot.y, spot.z);
			teleports++;
			stuck = 0;
		}
		return true;
	}

	/** on or in scaffolding, or on the build */
	private boolean upOnTheSite(ServerLevel level, BlockPos feet) {
		if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(feet))
			|| AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(feet.below())))
			return true;
		BuilderProject site = site(level);
		return site != null && site.onTheBuild(feet);
	}

	/** the site it last worked on while loaded, else its own work project */
	@Nullable
	private BuilderProject site(ServerLevel level) {
		BuilderProject last = lastSite == null ? null : BuilderProject.at(level, lastSite);
		if (last != null && last.printer.isLoaded()) return last;
		BuilderProject own = project();
		return own == null ? null : own.workProject();
	}

	private boolean onRunningSite(ServerLevel level, BlockPos pos) {
		BuilderProject own = project();
		if (own == null) return false;
		BuilderProject p = own.workProject();
		return p.running() && p.inSiteArea(pos);
	}

	/** places a scaffolding piece and keeps track of it */
	private void placeScaffold(ServerLevel level, BuilderProject p, BlockPos pos) {
		BlockState scaffold = AllBlocks.BUILDER_SCAFFOLD.getDefaultState();
		level.setBlockAndUpdate(pos, scaffold.updateShape(level, level, pos, Direction.DOWN, pos.below(),
			level.getBlockState(pos.below()), level.getRandom()));
		level.playSound(null, pos, scaffold.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0f, 1.0f);
		p.scaffolds.add(pos.immutable());
		p.markDirty();
		p.progressed();
		scaffoldsPlaced++;
		if (p.siteReady && p.isPlanned(pos))
			scaffoldRepairs++;
	}

	/** takes down all scaffolding of the site once the build is done */
	private void cleanup(ServerLevel level, BuilderProject p) {
		p.scaffolds.removeIf(pos -> level.isLoaded(pos) && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)));
		if (p.scaffolds.isEmpty()) {
			setPhase(Phase.HOME);
			return;
		}
		// waits a while for other golems to get off the scaffolding
		if (cleanupWait < CLEANUP_WAIT_TICKS && othersOnScaffolding(level, p)) {
			cleanupWait++;
			golem.getNavigation().stop();
			return;
		}
		takeDown(level, p, p.scaffolds, true);
	}

	/** takes down the highest nearby piece, removing it from afar once it cannot get to it */
	private void takeDown(ServerLevel level, BuilderProject p, Set<BlockPos> pieces, boolean atEnd) {
		BlockPos next = null;
		double best = Double.MAX_VALUE;
		for (BlockPos pos : pieces) {
			if (!level.isLoaded(pos)) {
				next = pos;
				break;
			}
			if (occupiedByOthers(level, pos))
				continue;
			double d = -pos.getY() * 10000 + golem.distanceToSqr(pos.getX() + 0.5, golem.getY(), pos.getZ() + 0.5);
			if (d < best) {
				best = d;
				next = pos;
			}
		}
		if (next == null)
			return;
		if (!level.isLoaded(next)) {
			pieces.remove(next);
			p.scaffolds.remove(next);
			return;
		}
		BlockPos top = next;
		// takeDownStall counts every tick since the last removal, and cleanupPieceTicks the ticks
		// on one piece. Either limit ends the attempt: temporary pieces are all given up, while
		// end-of-build pieces are removed from afar.
		boolean stalled = ++takeDownStall > TAKEDOWN_LIMIT_TICKS;
		if (!top.equals(cleanupPiece) && !stalled) {
			cleanupPiece = top;
			cleanupPieceTicks = 0;
		} else if (++cleanupPieceTicks > CLEANUP_PIECE_LIMIT_TICKS || stalled) {
			cleanupPieceTicks = 0;
			takeDownStall = 0;
			gaveUp++;
			if (!atEnd) {
				pieces.clear();
				return;
			}
			Workling.LOGGER.warn("Builder golem {} found no way to the scaffolding at {}: taken away from {}",
				golem.getUUID(), top, golem.blockPosition());
			removePiece(level, p, pieces, top);
			remoteRemovals++;
			return;
		}
		BuilderProject site = p.workProject();
		// A stand spot reaches the piece as in reachSpot but allows its own column, stays
		// supported once the piece is gone, is allowed to stand on, and at the end is off the
		// build.
		Predicate<BlockPos> spot = cell -> {
			int dx = top.getX() - cell.getX();
			int dz = top.getZ() - cell.getZ();
			int dy = top.getY() - cell.getY();
			return dx * dx + dz * dz <= 15.0 && dy <= REACH_UP && dy >= -REACH_DOWN
				&& stableAfter(level, cell, top) && site.safeStand(level, cell)
				&& (!atEnd || !site.onTheBuild(cell));
		};
		boolean here = golem.onGround() && withinReach(top) && spot.test(golem.blockPosition());
		if (!here) {
			Travel travel = travel(level, top, spot, cell -> false, null);
			if (travel == Travel.MOVING)
				return;
			// A failed walk still removes the piece when the golem already stands on firm ground
			// within reach and stays supported; setPhase(phase) only drops the route and resets
			// ticks, and ticks 0 passes the UNSCAFFOLD_TICKS check.
			if (travel == Travel.FAILED && (!golem.onGround() || !withinReach(top) || !stableAfter(level, golem.blockPosition(), top)
				|| atEnd && site.onTheBuild(golem.blockPosition()))) {
				setPhase(phase);
				return;
			}
			setPhase(phase);
		}
		golem.getNavigation().stop();
		if (ticks % UNSCAFFOLD_TICKS != 0)
			return;
		golem.getLookControl().setLookAt(top.getX() + 0.5, top.getY() + 0.5, top.getZ() + 0.5);
		golem.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
		removePiece(level, p, pieces, top);
	}

	/**
	 * Removes the block only when it is still builder scaffold, without drops, then delists it
	 * from both sets and resets the stall count.
	 */
	private void removePiece(ServerLevel level, BuilderProject p, Set<BlockPos> pieces, BlockPos top) {
		takeDownStall = 0;
		BlockState state = level.getBlockState(top);
		if (AllBlocks.BUILDER_SCAFFOLD.has(state)) {
			level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, top, Block.getId(state));
			level.removeBlock(top, false);
		}
		pieces.remove(top);
		p.scaffolds.remove(top);
		p.markDirty();
		p.progressed();
	}

	/** whether the cell still holds the golem once the piece is removed */
	private static boolean stableAfter(ServerLevel level, BlockPos cell, BlockPos removed) {
		BlockPos under = cell.below();
		if (under.equals(removed))
			return BuilderRoute.supports(level, removed.below());
		if (!AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(under)))
			return true;
		return BuilderRoute.supports(level, under.below());
	}

	/** another builder golem on or in the scaffolding, or up on the build */
	private boolean othersOnScaffolding(ServerLevel level, BuilderProject p) {
		for (BuilderGolem other : level.getEntitiesOfClass(BuilderGolem.class,
			golem.getBoundingBox().inflate(COLUMN_GUARD + 24.0),
			g -> g != golem && g.isAlive())) {
			BlockPos feet = other.blockPosition();
			if (p.scaffolds.contains(feet) || p.scaffolds.contains(feet.below()))
				return true;
			BuilderProject site = p.workProject();
			if (feet.getY() > site.groundReachY() - 3 + 1 && site.schematicSolid(feet.below()))
				return true;
		}
		return false;
	}

	/** someone stands in the column above the piece */
	private boolean occupiedByOthers(ServerLevel level, BlockPos pos) {
		return !level.getEntitiesOfClass(LivingEntity.class,
			new AABB(pos).expandTowards(0, COLUMN_GUARD, 0),
			e -> e != golem && e.isAlive()).isEmpty();
	}

	/**
	 * Without a chest the project completes at once. Otherwise, once home it stores its load and
	 * empties its hand; a project marked leavingSite is reset to build again instead of
	 * completing.
	 */
	private void home(ServerLevel level, BuilderProject p) {
		cleanupWait = 0;
		BlockPos chest = golem.getChestPos();
		if (chest == null) {
			p.complete(level);
			return;
		}
		if (travelHome(level, chest) != Travel.ARRIVED)
			return;
		returnLoad(p);
		setHeldTool(-1);
		golem.setState(CopperGolemState.DROPPING_ITEM);
		if (p.leavingSite) {
			p.leavingSite = false;
			p.placementDone = false;
			p.markDirty();
			setPhase(Phase.DECIDE);
			return;
		}
		p.complete(level);
		setPhase(Phase.DECIDE);
	}

	/**
	 * walks one step of its route towards the goal, planning a route first when it has none.
	 * far headings off the site are walked with the vanilla navigation
	 */
	private Travel travel(ServerLevel level, BlockPos heading, Predicate<BlockPos> goal, Predicate<BlockPos> mayScaffold,
						  @Nullable BlockPos keepFree) {
		BlockPos feet = golem.blockPosition();

		if (route == null) {
			golem.setShiftKeyDown(false);
			// Reset on every new plan, so it reflects only the latest planning attempt.
			siteSearchNotDue = false;
			if (goal.test(feet) && golem.onGround())
				return Travel.ARRIVED;

			double hx = heading.getX() - feet.getX();
			double hz = heading.getZ() - feet.getZ();
			boolean far = hx * hx + hz * hz > PLAN_RANGE * PLAN_RANGE;
			BuilderProject site = site(level);
			boolean offSite = !upOnTheSite(level, feet) && (site == null || !site.inSiteArea(feet));
			if (far && offSite && stuck <= FAR_STEP_AFTER_TICKS)
				return walkFar(level, Vec3.atBottomCenterOf(heading)) ? Travel.MOVING : Travel.FAILED;
			// in the air it waits until it lands
			if (!golem.onGround() && !golem.onClimbable())
				return Travel.MOVING;
			golem.getNavigation().stop();
			BuilderProject own = project();
			Predicate<BlockPos> walkOn = own == null ? c -> true : c -> own.workProject().walkOn(level, c);
			if (far) {
				// plans a short leg off the site towards the heading
				double d = Math.sqrt(hx * hx + hz * hz);
				// A leg of about ten blocks along the heading: 100 blocks east gives a point 10
				// blocks east at the heading's height. Its goal is any cell not up on the site
				// that is off the site area (when starting off it) or within Manhattan distance 2
				// of that point.
				BlockPos toward = new BlockPos(feet.getX() + (int) (hx / d * 10.0),
					heading.getY(), feet.getZ() + (int) (hz / d * 10.0));
				Predicate<BlockPos> off = c -> !upOnTheSite(level, c)
					&& (!offSite && (site == null || !site.inSiteArea(c))
						|| Math.abs(c.getX() - toward.getX()) + Math.abs(c.getZ() - toward.getZ()) <= 2);
				route = BuilderRoute.plan(level, feet, toward, off, mayScaffold, keepFree, 1, walkOn);
				if (route == null)
					route = BuilderRoute.plan(level, feet, toward, off, mayScaffold, keepFree, 2, walkOn);
				routeDrop = 2;
				stepTicks = 0;
				if (route == null)
					return walkFar(level, Vec3.atBottomCenterOf(heading)) ? Travel.MOVING : Travel.FAILED;
				return Travel.MOVING;
			}

			// Clearing and felling never use the access network.
			BuilderAccessNetwork network = own == null || clearing || felling ? null
				: own.workProject().access;
			routeOnNetwork = false;
			route = network == null ? null
				: network.route(level, feet, heading, goal, mayScaffold, keepFree, walkOn);
			if (route != null) {
				routeOnNetwork = network.lastFromNetwork;
				routeDrop = routeOnNetwork ? 2 : 1;
				if (routeOnNetwork)
					networkRoutes++;
			} else {
				route = BuilderRoute.plan(level, feet, heading, goal, mayScaffold, keepFree, 1, walkOn);
				routeDrop = 1;
			}
			if (route == null) {
				route = BuilderRoute.plan(level, feet, heading, goal, mayScaffold, keepFree, 2, walkOn);
				if (route != null)
					routeDrop = 2;
			}
			// a search over the whole site box, at most once per heading every SITE_SEARCH_RETRY_TICKS
			BoundingBox box = site == null || clearing || felling ? null : site.routeBox();
			boolean siteWide = route == null && box != null && (box.isInside(feet) || box.isInside(heading));
			Integer failedAt = siteWide ? siteSearchFails.get(heading.asLong()) : null;
			boolean due = failedAt == null || golem.tickCount - failedAt >= SITE_SEARCH_RETRY_TICKS;
			siteSearchNotDue = siteWide && !due && !siteSearched;
			if (siteWide && due) {
				siteSearched = true;
				route = BuilderRoute.plan(level, feet, heading, goal, mayScaffold, keepFree, 2, walkOn, false, box);
				if (route != null) {
					routeDrop = 2;
					siteSearches++;
					siteSearchFails.remove(heading.asLong());
				} else {
					siteSearchFails.values().removeIf(at -> golem.tickCount - at >= SITE_SEARCH_RETRY_TICKS);
					siteSearchFails.put(heading.asLong(), golem.tickCount);
				}
			}
			// escapes: from a spot it may not stand on, after repeated failures, or when trapped
			boolean stuckOnBuild = route == null && own != null && !own.workProject().safeStand(level, feet);
			boolean shutIn = route == null && !stuckOnBuild && phase == Phase.MOVE && noRouteStreak >= NO_ROUTE_STREAK && own != null;
			if (shutIn) {
				BuilderProject work = own.workProject();
				route = BuilderRoute.plan(level, feet, heading, goal,
					c -> !work.schematicSolid(c) && !work.isTreeBlock(c), keepFree, 3, walkOn, false, box);
				routeDrop = 3;
				if (route != null)
					escapes++;
			}
			// When shutIn did not apply, a stuck or trapped golem may scaffold anywhere with drop
			// 3, and, when stuck on the build, walk on anything; as a last step it asks the
			// project to free it from a piece hanging over its head.
			if (route == null && !shutIn && (stuckOnBuild || trapped(level, feet))) {
				route = BuilderRoute.plan(level, feet, heading, goal, c -> true, keepFree, 3,
					stuckOnBuild ? c -> true : walkOn);
				routeDrop = 3;
				if (route != null)
					escapes++;
				else if (own != null && own.workProject().freeFromHangingPiece(level, feet.above())) {
					escapes++;
					return Travel.MOVING;
				}
			}
			routeTrapdoors = false;
			if (route == null) {
				route = BuilderRoute.plan(level, feet, heading, goal, mayScaffold, keepFree, 2, walkOn, true);
				if (route != null) {
					routeDrop = 2;
					routeTrapdoors = true;
					trapdoorRoutes++;
				}
			}
			// A fresh route of drop 2 or less, not from the network and without trapdoors, is
			// offered to the network, which can mark it as a network route.
			if (route != null && network != null && !routeOnNetwork && !routeTrapdoors && routeDrop <= 2)
				routeOnNetwork = network.offer(level, feet, route);
			stepTicks = 0;

			if (route == null && replans >= NO_ROUTE_REPLANS && noWayOnFoot(level, feet, heading, goal, mayScaffold, keepFree, walkOn))
				return Travel.MOVING;
			if (route == null) {
				lastTravelFail = "no route (trapped " + (routeDrop == 3) + (siteSearchNotDue ? ", site search not due" : "") + ")";
				return ++replans > NO_ROUTE_REPLANS ? Travel.FAILED : Travel.MOVING;
			}
		}

		// A route planned empty, or emptied, ends here with ARRIVED only if the goal holds at the
		// feet.
		if (route.isEmpty()) {
			route = null;
			replans = 0;
			return goal.test(golem.blockPosition()) ? Travel.ARRIVED : Travel.MOVING;
		}

		BuilderRoute.Step step = route.peek();
		if (stepDone(step)) {
			route.poll();
			stepTicks = 0;
			// Finishing a step counts as progress for the MOVE time limit.
			if (phase == Phase.MOVE)
				taskTicks = 1; // a step done counts as progress
			golem.setShiftKeyDown(false);
			if (route.isEmpty()) {
				route = null;
				replans = 0;
				golem.getMoveControl().setWantedPosition(golem.getX(), golem.getY(), golem.getZ(), 0.0);
				return goal.test(golem.blockPosition()) ? Travel.ARRIVED : Travel.MOVING;
			}
			step = route.peek();
		}

		if (++stepTicks > STEP_TICKS) {
			lastTravelFail = "step " + step + " not done from " + golem.position();
			route = null;
			golem.setShiftKeyDown(false);
			replans++;
			return replans > MAX_REPLANS ? Travel.FAILED : Travel.MOVING;
		}
		doStep(level, step);
		return Travel.MOVING;
	}

	/**
	 * with the site's chests away and no way on foot: from inside the work it walks out of it, from outside it
	 * walks to a cell at the edge that has a way to the heading, or is put there
	 */
	private boolean noWayOnFoot(ServerLevel level, BlockPos feet, BlockPos heading,
								 Predicate<BlockPos> goal, Predicate<BlockPos> mayScaffold,
								 @Nullable BlockPos keepFree, Predicate<BlockPos> walkOn) {
		BuilderProject site = site(level);
		if (site == null || !site.printer.isLoaded() || !site.chestsAway(golem.getChestPos()))
			return false;
		boolean inside = site.insideWork(feet) || upOnTheSite(level, feet);
		boolean headingIn = site.insideWork(heading);
		if (inside) {
			if (headingIn)
				return false;
			route = BuilderRoute.plan(level, feet, heading, c -> !site.insideWork(c),
				mayScaffold, keepFree, 2, walkOn);
			if (route == null)
				return false;
			routeDrop = 2;
			edgeWalks++;
			return true;
		}
		if (!headingIn)
			return false;
		for (BlockPos edge : site.edgeCells(level, heading, EDGE_CANDIDATES)) {
			if (edge.equals(feet))
				continue;
			if (BuilderRoute.plan(level, edge, heading, goal, mayScaffold, keepFree, 2, walkOn) != null) {
				route = BuilderRoute.plan(level, feet, edge, c -> c.equals(edge), c -> false,
					null, 2, walkOn);
				if (route != null) {
					routeDrop = 2;
					edgeWalks++;
					return true;
				}
				Workling.LOGGER.info("Builder golem {}: no way on foot from {} to the build - appears at its edge {}",
					golem.getUUID(), feet, edge);
				golem.getNavigation().stop();
				golem.teleportTo(edge.getX() + 0.5, edge.getY(), edge.getZ() + 0.5);
				golem.setDeltaMovement(Vec3.ZERO);
				teleports++;
				edgeTeleports++;
				return true;
			}
		}
		return false;
	}

	/**
	 * The reason for the last travel failure, shown in idle texts and logs.
	 */
	private String lastTravelFail = "";

	/** how far the current route may drop in one step */
	private int routeDrop = 1;

	/** times it stopped at an edge */
	public int edgeStops;

	/** something to land on under the cell within the route's drop */
	private boolean landing(ServerLevel level, BlockPos cell) {
		for (int down = 1; down <= routeDrop + 1; down++) {
			if (BuilderRoute.supports(level, cell.below(down)) || !BuilderRoute.passable(level, cell.below(down - 1)))
				return true;
		}
		return false;
	}

	/** stops the walk when the ground ahead, off the current and next cell, drops further than the route allows */
	private void edgeGuard(ServerLevel level, BlockPos cell) {
		if (!golem.onGround())
			return;
		Vec3 motion = golem.getDeltaMovement();
		double speed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
		if (speed < 0.001)
			return;
		double reach = speed * 2.0 + golem.getBbWidth() / 2.0F;
		double ax = golem.getX() + motion.x / speed * reach;
		double az = golem.getZ() + motion.z / speed * reach;
		BlockPos feet = golem.blockPosition();
		BlockPos ahead = BlockPos.containing(ax, golem.getY() + 0.01, az);
		if (ahead.getX() == feet.getX() && ahead.getZ() == feet.getZ()
			|| ahead.getX() == cell.getX() && ahead.getZ() == cell.getZ())
			return;
		for (int down = 1; down <= routeDrop + 1; down++) {
			if (BuilderRoute.supports(level, ahead.below(down)) || !BuilderRoute.passable(level, ahead.below(down - 1)))
				return;
		}
		golem.setDeltaMovement(0.0, motion.y, 0.0);
		edgeStops++;
	}

	/** in the air it does not move past the centre of the cell */
	private void noOvershoot(double cx, double cz) {
		Vec3 motion = golem.getDeltaMovement();
		double dx = cx - golem.getX();
		double dz = cz - golem.getZ();
		double mx = Math.abs(motion.x) > Math.abs(dx) ? dx : motion.x;
		double mz = Math.abs(motion.z) > Math.abs(dz) ? dz : motion.z;
		if (mx != motion.x || mz != motion.z)
			golem.setDeltaMovement(mx, motion.y, mz);
	}

	/**
	 * Holds position facing the target, swings every 4 ticks, and acts once ticks reaches the
	 * job's duration: 28 for a tree, 4 for a site plant, 14 for another clear, 8 for a placement.
	 * Leaving reach sends it back to MOVE; a stopped build sends it to DECIDE.
	 */
	private void work(ServerLevel level, BuilderProject p, BuilderProject own) {
		if (target == null || !p.running()) {
			setPhase(Phase.DECIDE);
			return;
		}
		BlockPos pos = target.pos();
		if (!canWorkFromHere(level, pos)) {
			setPhase(Phase.MOVE);
			return;
		}
		golem.getNavigation().stop();
		golem.getLookControl().setLookAt(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
		BlockState current = level.getBlockState(pos);
		int needed = felling ? FELL_TICKS : clearing ? (BuilderProject.isSitePlant(current) ? PLANT_TICKS : BREAK_TICKS)
			: PLACE_TICKS;
		if (ticks == 1)
			golem.setState(CopperGolemState.GETTING_ITEM);
		if (ticks % 4 == 0)
			golem.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
		if (ticks < needed)
			return;
		golem.setState(CopperGolemState.IDLE);
		highestReach = Math.max(highestReach, pos.getY() - golem.getBlockY());

		if (scaffolding) {
			// A scaffold piece is placed only if the cell is not already scaffold, is placeable,
			// and no living entity is in it or standing on the cell below; the claim is released
			// either way.
			if (!AllBlocks.BUILDER_SCAFFOLD.has(current) && BuilderRoute.placeable(level, pos)
				&& level.getEntitiesOfClass(LivingEntity.class,
				new AABB(pos).expandTowards(0, -1, 0)).isEmpty()) {
				placeScaffold(level, p, pos);
				planScaffoldsPlaced++;
				if (p.accessPlan.contains(pos))
					accessPiecesPlaced++;
			}
			p.releaseScaffold(golem.getUUID());
			scaffolding = false;
			target = null;
			setPhase(Phase.DECIDE);
			return;
		}

		if (felling) {
			fellTree(level, p, own, pos);
			felling = false;
			target = null;
			setPhase(Phase.DECIDE);
			return;
		}

		if (clearing) {
			// It breaks only what must still be cleared with the tool now in hand; drops go into
			// the project's storage with the position. Only non-plant blocks wear the tool.
			if (p.mustClear(level, pos) && toolFor(current) == heldTool) {
				final boolean plant = BuilderProject.isSitePlant(current);
				BlockHelper.destroyBlock(level, pos, 1.0F, stack -> p.store(stack, pos));
				brokenPerTool[heldTool]++;
				if (plant) {
					plantsCleared++;
					sweepPlants(level, p, pos);
				} else {
					solidCleared++;
					if (p.freeTrees() > 0)
						clearedBeforeTrees++;
					own.wearTool(heldTool);
				}
				setHeldTool(heldTool); // refreshes the tool shown in the hand
			}
			// A block still needing clearing, e.g. one not broken for the wrong tool, is listed
			// again; otherwise it is marked cleared. The clear claim is released in both cases.
			if (p.mustClear(level, pos))
				p.addClear(level, pos);
			else
				p.cleared(pos);
			p.releaseClear(pos);
			target = null;
			setPhase(Phase.DECIDE);
			return;
		}

		// scaffolding in the way of a placement is removed first
		if (AllBlocks.BUILDER_SCAFFOLD.has(current)) {
			level.removeBlock(pos, false);
			own.scaffolds.remove(pos);
			p.scaffolds.remove(pos);
		} else if (!target.entity() && p.needsClearing(level, pos)) {
			p.addClear(level, pos);
			p.unclaim(golem.getUUID());
			target = null;
			setPhase(Phase.DECIDE);
			return;
		}

		// An air target is released rather than placed. Otherwise the cost is paid when it can be;
		// in creative the block is placed unpaid, and without either the target is dropped.
		if (target.state() != null && target.state().isAir())
			p.release(golem.getUUID());
		else {
			if (p.canPay(target.requirement()))
				p.pay(target.requirement());
			else if (!p.ownerInCreative()) {
				target = null;
				setPhase(Phase.DECIDE);
				return;
			}
			p.place(level, target, golem.getUUID(), own);
			placedPositions.add(pos.immutable());
			BlockState placed = level.getBlockState(pos);
			level.playSound(null, pos, placed.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0f, 1.0f);
		}
		target = null;
		setPhase(Phase.DECIDE);
	}

	/**
	 * A chorus base is cut with its own helper. Any other base is felled only when holding the axe
	 * and the found tree does not touch the build. Either failure makes the project forget the
	 * tree; success wears the axe.
	 */
	private void fellTree(ServerLevel level, BuilderProject p, BuilderProject own, BlockPos base) {
		Consumer<ItemStack> drops = stack -> p.store(stack, base);
		boolean done;
		if (LumberjackChorus.isBase(level, base, level.getBlockState(base))) {
			done = LumberjackChorus.cut(level, base, drops);
		} else {
			WorkerTreeFelling.Found found = heldTool == 1
				? WorkerTreeFelling.find(level, base) : null;
			done = found != null && !p.touchesBuild(level, found);
			if (done)
				WorkerTreeFelling.fell(level, found, golem, false, p::inSite, drops);
		}
		if (!done) {
			p.forgetTree(level, base);
			return;
		}
		treesFelled++;
		own.wearTool(1);
		setHeldTool(heldTool);
		p.felled(level, base);
	}

	/** clears the site plants near a cleared one that are within reach */
	private void sweepPlants(ServerLevel level, BuilderProject p, BlockPos first) {
		for (BlockPos pos : p.takePlantsNear(level, golem.getUUID(), first, PLANT_SWEEP)) {
			if (!withinReach(pos))
				continue;
			BlockHelper.destroyBlock(level, pos, 1.0F, stack -> p.store(stack, pos));
			plantsCleared++;
			p.cleared(pos);
		}
	}

	/** the tool slot for a block: 0 pickaxe, 1 axe, 2 shovel */
	public static int toolFor(BlockState state) {
		if (BuilderProject.isSitePlant(state) || state.is(BlockTags.WART_BLOCKS)
			|| state.is(Blocks.SHROOMLIGHT) || state.is(BlockTags.LOGS))
			return 1;
		if (state.is(BlockTags.MINEABLE_WITH_SHOVEL))
			return 2;
		if (state.is(BlockTags.MINEABLE_WITH_AXE))
			return 1;
		return 0;
	}
}
