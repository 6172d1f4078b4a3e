package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import com.mojang.serialization.DynamicOps;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import mod.workling.AllBlocks;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.content.schematics.SchematicPrinter;
import mod.workling.content.schematics.requirement.ItemRequirement;
import mod.workling.foundation.utility.BlockHelper;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * The builder job of one chest. A master holds the blueprint, the plan and the claims; a helper
 * chest lends its golem, tools, materials and gunpowder to its master ({@link #workProject}).
 * Stages: 1 clearing the site and felling its trees, 2 putting up the planned scaffolding (a
 * file's own goes up layer by layer, never over the layer being built), 3 placing the blueprint
 * layer by layer, each layer cut into one strip a golem. With no golem of the network loaded the
 * project works on its own, one block or piece at a time ("from afar").
 */
public class BuilderProject {
	/** the tools by slot: pickaxe, axe, shovel and scaffolding */
	public static final List<String> TOOL_IDS = List.of("workling:andesite_pickaxe", "workling:andesite_axe",
		"workling:andesite_shovel", "workling:builder_scaffold");
	/** the order in which the tool functions are handed to the golems: pickaxe, shovel, axe */
	public static final int[] FUNCTION_ORDER = { 0, 2, 1 };
	/** the site area reaches this far around the build */
	public static final int SITE_MARGIN = 3;
	public static final int ALONE_TICKS = 20;
	public static final int WORK_TICKS = 6000;
	public static final int REST_TICKS = 1200;
	public static final int BOOK_TICKS = 40;
	/** a clearing or scaffolding stage that makes no progress this long is left for the next */
	public static final int WATCHDOG_TICKS = 2400;
	/** how often the blueprint is looked over again for blocks not standing before the build ends */
	public static final int LATE_ROUNDS = 2;

	public enum State { RUNNING, PAUSED, STOPPED }

	public record Target(BlockPos pos, @Nullable BlockState state, ItemRequirement requirement, boolean entity) {}

	/** what the blocks still to place need, by item; the blocks in unloaded chunks are not counted */
	public static class Checklist {
		public final Object2IntMap<Item> required = new Object2IntOpenHashMap<>();
		public int blocksNotLoaded;
	}

	private final AndesiteGolemChestBlockEntity chest;
	public final SimpleContainer materials = new SimpleContainer(108);
	public final SimpleContainer tools = new SimpleContainer(4);
	public final SimpleContainer gunpowder = new SimpleContainer(1);
	public final SimpleContainer schematic = new SimpleContainer(2);
	public final SimpleContainer clipboard = new SimpleContainer(2);
	public SchematicPrinter printer = new SchematicPrinter();
	public final BuilderAccessNetwork access = new BuilderAccessNetwork();
	public final Checklist checklist = new Checklist();

	public State state = State.STOPPED;
	public String statusMsg = "stopped";
	@Nullable
	public ItemStack missingItem;
	public float bookProgress;
	public int impulses;
	public int replaceMode = 2;
	public boolean skipMissing;
	public boolean replaceBlockEntities;

	public boolean alone, scanned, sitePlanned, siteReady, placementDone, leavingSite, buildStarted;
	private boolean pausedForGunpowder, creativeFilled, dirty;
	/** placement is over and the golems take the scaffolding down */
	private boolean takingDown;
	public int stage = 1;
	public int restarts, placed, toPlace, alonePlaced, aloneCleared, aloneFelled, clearedCount, treesFelled, layersStarted;
	private int lastLayer = Integer.MIN_VALUE;
	public int rests, sinceRest, watchdogFired, accessColumns, accessUnreachedBefore, accessUnreachedAfter, fileExternal, fileInner;
	/** file pieces the terrain fills now, and pieces added under file corners left hanging */
	public int fileBuried, fileGroundFill;
	public int aloneScaffolds, extraScaffolds, masterElections, lateRoundsDone, layersWaited, lastSliceCount;
	/** the highest height scaffolding may stand at: with the file's scaffolding, the layer being built */
	public int scaffoldCeiling = Integer.MAX_VALUE;
	/** the pieces up to the ceiling stand, so the layer may be built */
	private boolean layerScaffolded = true;
	private int waitedLayer = Integer.MIN_VALUE;
	@Nullable
	private UUID elected;
	/** the sizes of the strips the last layer was cut into, one a golem */
	public int[] lastStripSizes = new int[0];
	private int slicedLayer = Integer.MIN_VALUE;
	private final Map<UUID, Integer> slices = new HashMap<>();
	private final Map<BlockPos, Integer> sliceCells = new HashMap<>();
	public long restStart = -REST_TICKS;
	private long lastProgress;

	/** the pieces standing on the site; an access piece put up counts as extra scaffolding */
	public final Set<BlockPos> scaffolds = new LinkedHashSet<>() {
		@Override
		public boolean add(BlockPos pos) {
			boolean added = super.add(pos);
			if (added && accessPlan.contains(pos))
				extraScaffolds++;
			return added;
		}
	};
	public final Set<BlockPos> scaffoldGaveUp = new HashSet<>();
	public Set<BlockPos> sitePlan = new LinkedHashSet<>();
	public Set<BlockPos> accessPlan = new LinkedHashSet<>();

	public final List<BlockPos> helpers = new ArrayList<>();
	@Nullable
	public BlockPos master;

	/** blueprint cells still to place, lowest layer first */
	private final TreeSet<BlockPos> remaining = new TreeSet<>(Comparator.comparingInt(BlockPos::getY)
		.thenComparingInt(BlockPos::getX).thenComparingInt(BlockPos::getZ));
	private final Map<UUID, BlockPos> claims = new HashMap<>();
	/** cells each golem found no spot to reach from */
	private final Map<BlockPos, Set<UUID>> unreachable = new HashMap<>();
	private final Set<BlockPos> toClear = new LinkedHashSet<>();
	private final Map<BlockPos, UUID> clearClaims = new HashMap<>();
	private final Set<BlockPos> trees = new LinkedHashSet<>();
	private final Map<BlockPos, UUID> treeClaims = new HashMap<>();
	private final Set<BlockPos> treeCells = new HashSet<>();
	/** logs of trees no longer felled as a whole, cleared like blocks of the build */
	private final Set<BlockPos> forgottenLogs = new HashSet<>();
	private final Map<UUID, BlockPos> scaffoldClaims = new HashMap<>();

	public BuilderProject(AndesiteGolemChestBlockEntity chest) {
		this.chest = chest;
	}

	@Nullable
	public static BuilderProject at(ServerLevel level, BlockPos pos) {
		return level.isLoaded(pos) && level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity c && c.isBuilder()
			? c.builder() : null;
	}

	// ---- items

	public static int toolIndexOf(ItemStack stack) {
		return stack.isEmpty() ? -1 : TOOL_IDS.indexOf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
	}

	public static boolean toolAccepts(int slot, ItemStack stack) {
		return toolIndexOf(stack) == slot;
	}

	public static boolean isGunpowder(ItemStack stack) {
		return stack.is(Items.GUNPOWDER);
	}

	public static boolean isSchematic(ItemStack stack) {
		return stack.getItem() instanceof SchematicItem;
	}

	public static boolean isListPaper(ItemStack stack) {
		return stack.is(Items.PAPER) || stack.is(AllBlocks.CLIPBOARD.get().asItem());
	}

	public static int shotsPerGunpowder() {
		return AllConfigs.server().schematics.builderBlocksPerGunpowder.get();
	}

	/** plants a site is cleared of: grass, flowers, saplings and other growth a tree may replace */
	public static boolean isSitePlant(BlockState state) {
		return state.getFluidState().isEmpty() && (state.is(BlockTags.REPLACEABLE_BY_TREES)
			|| state.is(BlockTags.FLOWERS) || state.is(BlockTags.SAPLINGS));
	}

	/** states its neighbours or its use set: joined sides, stair shape, power, open, water */
	private static final Set<String> LOOSE_PROPERTIES = Set.of("north", "east", "south", "west", "up", "down", "shape", "power", "powered", "open", "waterlogged");

	/**
	 * the world block counts as the blueprint's: the same block, or a weathered form of it, set the
	 * same way but for the states its neighbours or its use set; air never counts
	 */
	public static boolean sameBlock(BlockState world, BlockState wanted) {
		if (world.isAir() || world.getBlock() != wanted.getBlock() && !weatheredFrom(wanted.getBlock(), world.getBlock()))
			return false;
		for (Property<?> p : wanted.getProperties())
			if (!LOOSE_PROPERTIES.contains(p.getName()) && world.hasProperty(p) && !world.getValue(p).equals(wanted.getValue(p)))
				return false;
		return true;
	}

	/** {@code now} is {@code placed} after weathering: exposed, weathered or oxidized */
	public static boolean weatheredFrom(Block placed, Block now) {
		String a = BuiltInRegistries.BLOCK.getKey(placed).getPath(), b = BuiltInRegistries.BLOCK.getKey(now).getPath();
		for (String age : new String[] { "exposed_", "weathered_", "oxidized_" })
			if (b.equals(age + a) || a.startsWith("waxed_") && b.equals("waxed_" + age + a.substring(6)))
				return true;
		return false;
	}

	// ---- network and state

	public AndesiteGolemChestBlockEntity chest() {
		return chest;
	}

	/** the project whose plan this chest works on: its master's, or its own */
	public BuilderProject workProject() {
		if (master != null && chest.getLevel() instanceof ServerLevel level) {
			BuilderProject m = at(level, master);
			if (m != null && m != this)
				return m;
		}
		return this;
	}

	public boolean isHelper() {
		return master != null;
	}

	public boolean isMaster() {
		return !helpers.isEmpty();
	}

	/** helpers join or leave only while the build does not run */
	public boolean networkMayChange() {
		return state != State.RUNNING && !placementDone;
	}

	public void addHelper(BuilderProject helper) {
		BlockPos pos = helper.chest.getBlockPos().immutable();
		if (!helpers.contains(pos))
			helpers.add(pos);
		helper.master = chest.getBlockPos().immutable();
		helper.state = state;
		markDirty();
		helper.markDirty();
	}

	public List<BuilderProject> helperProjects() {
		List<BuilderProject> out = new ArrayList<>();
		if (chest.getLevel() instanceof ServerLevel level)
			for (BlockPos pos : helpers)
				if (at(level, pos) instanceof BuilderProject h && h != this)
					out.add(h);
		return out;
	}

	private List<BuilderProject> network() {
		List<BuilderProject> all = new ArrayList<>();
		all.add(this);
		all.addAll(helperProjects());
		return all;
	}

	/** the golems of the network that are loaded and carry all their tools, the master's first */
	public Collection<BuilderGolem> crew(ServerLevel level) {
		List<BuilderGolem> crew = new ArrayList<>();
		for (BuilderProject p : workProject().network())
			if (p.chest.getGolem() instanceof BuilderGolem g && g.isAlive() && p.hasAllTools())
				crew.add(g);
		return crew;
	}

	/** the first golem of the crew leads the access ways; each new one counts as an election */
	@Nullable
	public UUID accessMaster(ServerLevel level) {
		Collection<BuilderGolem> crew = crew(level);
		if (crew.isEmpty())
			return null;
		UUID first = crew.iterator().next().getUUID();
		BuilderProject m = workProject();
		if (!first.equals(m.elected)) {
			m.elected = first;
			m.masterElections++;
		}
		return first;
	}

	public boolean isAccessMaster(ServerLevel level, UUID golem) {
		return golem.equals(accessMaster(level));
	}

	/** the golem doing tool function t: the crew but the access master take one function each, the last the rest */
	@Nullable
	public UUID functionOwner(ServerLevel level, int t) {
		List<BuilderGolem> workers = new ArrayList<>(crew(level));
		if (workers.size() > 1)
			workers.remove(0);
		for (int i = 0; i < FUNCTION_ORDER.length && !workers.isEmpty(); i++)
			if (FUNCTION_ORDER[i] == t)
				return workers.get(Math.min(i, workers.size() - 1)).getUUID();
		return null;
	}

	/** one bit per tool function the golem does */
	public int functionsOf(ServerLevel level, UUID golem) {
		int f = 0;
		for (int t : FUNCTION_ORDER)
			if (golem.equals(functionOwner(level, t)))
				f |= 1 << t;
		return f;
	}

	/** the crew's first golem, and a crew golem with no tool function, put up the scaffolding */
	public boolean isScaffolder(ServerLevel level, UUID golem) {
		Collection<BuilderGolem> crew = crew(level);
		for (BuilderGolem g : crew)
			if (g.getUUID().equals(golem))
				return g == crew.iterator().next() || functionsOf(level, golem) == 0;
		return false;
	}

	public boolean running() {
		return state == State.RUNNING;
	}

	/** the blueprint is loaded and being built or taken down: the site is guarded */
	public boolean underConstruction() {
		BuilderProject m = workProject();
		return (m.running() || m.placementDone || m.takingDown) && m.printer.isLoaded();
	}

	public boolean resting() {
		return running() && chest.getLevel() != null && chest.getLevel().getGameTime() - restStart < REST_TICKS;
	}

	public boolean waiting() {
		return state == State.PAUSED || resting();
	}

	public boolean hasAllTools() {
		for (int i = 0; i < tools.getContainerSize(); i++)
			if (tools.getItem(i).isEmpty())
				return false;
		return true;
	}

	public int phase(ServerLevel level) {
		return workProject().stage;
	}

	public float progress() {
		return toPlace <= 0 ? 0f : Math.min(1f, (float) placed / toPlace);
	}

	public String statusKey() {
		return "golem_chest.builder.status." + statusMsg.replace("b:", "");
	}

	public void play() {
		if (isHelper()) {
			workProject().play();
			return;
		}
		if (state == State.STOPPED)
			restart();
		state = State.RUNNING;
		pausedForGunpowder = false;
		statusMsg = "running";
		progressed();
		forNetwork(p -> p.state = State.RUNNING);
		// a blueprint already read is listed at once, and a creative owner's pool filled
		if (!scanned && printer.isLoaded() && chest.getLevel() instanceof ServerLevel level)
			scan(level);
	}

	public void pause() {
		if (isHelper()) {
			workProject().pause();
			return;
		}
		state = State.PAUSED;
		statusMsg = "paused";
		forNetwork(p -> p.state = State.PAUSED);
	}

	public void stop() {
		if (isHelper()) {
			workProject().stop();
			return;
		}
		state = State.STOPPED;
		statusMsg = "stopped";
		printer = new SchematicPrinter();
		forNetwork(p -> {
			p.state = State.STOPPED;
			p.placementDone = false;
		});
	}

	private void forNetwork(java.util.function.Consumer<BuilderProject> action) {
		for (BuilderProject p : network()) {
			action.accept(p);
			p.markDirty();
		}
	}

	/** the plan is listed anew: a new start forgets claims, lists and the scaffolding plan */
	private void restart() {
		restarts++;
		scanned = sitePlanned = siteReady = placementDone = leavingSite = creativeFilled = takingDown = false;
		stage = 1;
		claims.clear();
		scaffoldClaims.clear();
		scaffoldGaveUp.clear();
		layerScaffolded = true;
		scaffoldCeiling = Integer.MAX_VALUE;
		lateRoundsDone = 0;
		slicedLayer = Integer.MIN_VALUE;
		sitePlan = new LinkedHashSet<>();
		accessPlan = new LinkedHashSet<>();
		access.clear();
	}

	public void setReplaceMode(int mode) {
		replaceMode = Math.clamp(mode, 0, 3);
		markDirty();
	}

	public void toggleSkipMissing() {
		skipMissing = !skipMissing;
		markDirty();
	}

	public void toggleReplaceBlockEntities() {
		replaceBlockEntities = !replaceBlockEntities;
		markDirty();
	}

	public void markDirty() {
		dirty = true;
		chest.setChanged();
	}

	public void progressed() {
		if (chest.getLevel() != null)
			lastProgress = chest.getLevel().getGameTime();
	}

	public boolean progressedWithin(ServerLevel level, int ticks) {
		return level.getGameTime() - lastProgress <= ticks;
	}

	// ---- tick

	public void tick(ServerLevel level) {
		refillImpulses();
		listProgress();
		if (level.getGameTime() % ALONE_TICKS == 0)
			stockMaterials();
		BlockPos pos = chest.getBlockPos();
		BuilderProject m = workProject();
		if (m != this) {
			state = m.state;
			statusMsg = m.statusMsg;
			sync(level);
			return;
		}
		if (master != null) {
			// an unloaded master is waited for; a master chest that is gone frees this one
			if (!level.isLoaded(master)) {
				sync(level);
				return;
			}
			master = null;
			markDirty();
		}
		if (pausedForGunpowder && state == State.PAUSED && networkHasImpulse())
			play();
		boolean active = running() || placementDone;
		BuilderUnattended.track(level, pos, active);
		if (!active) {
			BuilderSpawnGuard.track(level, pos, null);
			// the blueprint is read as soon as it goes in, so what the build needs is known before it starts
			if (schematic.getItem(0).isEmpty())
				printer = printer.isLoaded() ? new SchematicPrinter() : printer;
			else if (!printer.isLoaded()) {
				String status = statusMsg;
				if (loadPrinter(level))
					scan(level);
				statusMsg = status;
			}
			sync(level);
			return;
		}
		if (!printer.isLoaded() && !loadPrinter(level)) {
			sync(level);
			return;
		}
		BuilderSpawnGuard.track(level, pos, underConstruction() ? routeBox() : null);
		BuilderDiagnostics.tick(level, this);
		if (placementDone || takingDown || !running()) {
			sync(level);
			return;
		}
		if (!scanned)
			scan(level);
		Collection<BuilderGolem> crew = crew(level);
		alone = crew.isEmpty();
		accessMaster(level);
		restCycle(level);
		// the watchdog: a stage stuck on what nobody can do moves on
		boolean stuck = stage < 3 && !alone && !progressedWithin(level, WATCHDOG_TICKS);
		if (stuck)
			watchdogFired++;
		// spots given up site wide are tried again, as each golem's own are
		if (level.getGameTime() % BuilderWorkGoal.SCAFFOLD_RETRY_TICKS == 0)
			scaffoldGaveUp.clear();
		// a site loaded again in stage 3 is planned anew too
		if (stage >= 2 && !sitePlanned)
			planSite(level);
		if (stage == 1 && (toClear.isEmpty() && trees.isEmpty() || stuck)) {
			stage = 2;
			progressed();
		} else if (stage == 2) {
			// from afar the scaffolding goes up too; what nobody can put up is passed over
			siteReady = stuck || siteComplete(level) || alone && duePiece(level) == null;
			if (siteReady) {
				stage = 3;
				progressed();
			}
		} else if (stage == 3 && fileScaffold())
			raiseCeiling(level);
		if (alone) {
			if (!"missingBlock".equals(statusMsg))
				statusMsg = "b:alone";
			if (level.getGameTime() % ALONE_TICKS == 0)
				workAlone(level);
		} else {
			if (!"missingBlock".equals(statusMsg) && !"noGunpowder".equals(statusMsg))
				statusMsg = stage == 2 ? "b:scaffolding" : layerScaffolded ? "running" : "b:layer_scaffolding";
			if (level.getGameTime() % ALONE_TICKS == 0)
				placeUnreachable(level, crew.size());
		}
		if (stage == 3 && remaining.isEmpty() && claims.isEmpty() && !lateRound(level))
			finishPlacement(level, crew.isEmpty());
		sync(level);
	}

	private void sync(ServerLevel level) {
		if (dirty && level.getGameTime() % 10 == 0) {
			dirty = false;
			chest.notifyUpdate();
		}
	}

	private boolean loadPrinter(ServerLevel level) {
		ItemStack blueprint = schematic.getItem(0);
		if (blueprint.isEmpty()) {
			statusMsg = "searching";
			return false;
		}
		printer.loadSchematic(blueprint, level, true);
		if (!printer.isLoaded()) {
			statusMsg = printer.isErrored() ? "schematicError" : "searching";
			return false;
		}
		scanned = false;
		markDirty();
		return true;
	}

	/** lists what is to place, to clear and to fell */
	private void scan(ServerLevel level) {
		remaining.clear();
		unreachable.clear();
		toClear.clear();
		clearClaims.clear();
		trees.clear();
		treeClaims.clear();
		treeCells.clear();
		forgottenLogs.clear();
		int done = 0;
		for (Map.Entry<BlockPos, BlockState> e : printer.blocks().entrySet()) {
			BlockState world = level.getBlockState(e.getKey());
			if (sameBlock(world, e.getValue()))
				done++;
			// with replace mode 0 what stands on a cell stays
			else if (replaceMode > 0 || world.canBeReplaced())
				remaining.add(e.getKey());
		}
		toPlace = printer.blocks().size();
		placed = done;
		buildStarted = done > 0;
		BoundingBox area = routeBox();
		BlockPos min = new BlockPos(area.minX(), area.minY(), area.minZ()), max = new BlockPos(area.maxX(), area.maxY(), area.maxZ());
		for (BlockPos p : BlockPos.betweenClosed(min, max))
			if (level.isLoaded(p) && !treeCells.contains(p) && WorkerTreeFelling.isTrunkBottom(level, p))
				addTree(level, p.immutable());
		for (BlockPos p : BlockPos.betweenClosed(min, max))
			if (level.isLoaded(p) && mustClear(level, p))
				toClear.add(p.immutable());
		scanned = true;
		progressed();
		updateChecklist(level);
		// a creative owner's build gets its materials at its start
		if (running())
			creativeFill(level);
		markDirty();
	}

	/**
	 * a last look over the blueprint before the build ends: blocks that are not standing as
	 * planned (broken since, or given back unplaced) are listed again; true when a round was done
	 */
	private boolean lateRound(ServerLevel level) {
		if (lateRoundsDone >= LATE_ROUNDS)
			return false;
		lateRoundsDone++;
		for (Map.Entry<BlockPos, BlockState> e : printer.blocks().entrySet()) {
			BlockState world = level.getBlockState(e.getKey());
			if (level.isLoaded(e.getKey()) && !sameBlock(world, e.getValue()) && (replaceMode > 0 || world.canBeReplaced())
				&& remaining.add(e.getKey()))
				placed = Math.max(0, placed - 1);
		}
		if (!remaining.isEmpty())
			updateChecklist(level);
		return true;
	}

	/** with the file's scaffolding a new layer waits until the pieces up to it stand */
	private void raiseCeiling(ServerLevel level) {
		if (remaining.isEmpty())
			return;
		int layer = remaining.first().getY();
		if (layer > scaffoldCeiling) {
			scaffoldCeiling = layer;
			layerScaffolded = false;
			progressed();
		}
		if (layerScaffolded)
			return;
		boolean stuck = !alone && !progressedWithin(level, WATCHDOG_TICKS);
		if (stuck)
			watchdogFired++;
		layerScaffolded = stuck || siteComplete(level) || alone && duePiece(level) == null;
		if (!layerScaffolded && waitedLayer != scaffoldCeiling) {
			waitedLayer = scaffoldCeiling;
			layersWaited++;
		}
	}

	private void addTree(ServerLevel level, BlockPos base) {
		trees.add(base);
		for (BlockPos p = base; level.getBlockState(p).is(BlockTags.LOGS); p = p.above())
			treeCells.add(p);
	}

	/** a work shift, then a rest on the chests */
	private void restCycle(ServerLevel level) {
		if (alone || resting())
			return;
		if (++sinceRest >= WORK_TICKS) {
			sinceRest = 0;
			restStart = level.getGameTime();
			rests++;
			markDirty();
		}
	}

	/** the project works on its own while no golem of the network is loaded */
	private void workAlone(ServerLevel level) {
		boolean creative = ownerInCreative();
		if (!creative && !networkHasImpulse())
			return;
		Iterator<BlockPos> clear = toClear.iterator();
		if (clear.hasNext()) {
			BlockPos pos = clear.next();
			clear.remove();
			if (mustClear(level, pos)) {
				BlockHelper.destroyBlock(level, pos, 1.0F, s -> store(s, pos));
				clearedCount++;
				aloneCleared++;
			}
			return;
		}
		// from afar a tree is taken down log by log, as blocks to clear
		if (!trees.isEmpty()) {
			forgetTree(level, trees.iterator().next());
			aloneFelled++;
			return;
		}
		// then the scaffolding due now, piece by piece
		BlockPos piece = stage >= 2 ? duePiece(level) : null;
		if (piece != null) {
			BlockState scaffold = AllBlocks.BUILDER_SCAFFOLD.getDefaultState();
			level.setBlockAndUpdate(piece, scaffold.updateShape(level, level, piece, Direction.DOWN, piece.below(),
				level.getBlockState(piece.below()), level.getRandom()));
			scaffolds.add(piece.immutable());
			aloneScaffolds++;
			progressed();
			markDirty();
			return;
		}
		if (remaining.isEmpty() || stage < 3)
			return;
		BlockPos pos = remaining.first();
		BlockState wanted = printer.schematicStateAt(pos);
		ItemRequirement req = ItemRequirement.of(wanted);
		if (!creative) {
			if (!canPay(req)) {
				missingItem = req.getRequiredItems().get(0).stack.copy();
				statusMsg = "missingBlock";
				return;
			}
			pay(req);
		}
		level.setBlock(pos, wanted, Block.UPDATE_ALL);
		placedAt(level, pos, impulseHolder());
		alonePlaced++;
	}

	/** cells no golem of the crew can reach are placed from the chest */
	private void placeUnreachable(ServerLevel level, int crew) {
		for (Map.Entry<BlockPos, Set<UUID>> e : unreachable.entrySet()) {
			BlockPos pos = e.getKey();
			if (e.getValue().size() < crew || claims.containsValue(pos) || !remaining.contains(pos))
				continue;
			BlockState wanted = printer.schematicStateAt(pos);
			ItemRequirement req = ItemRequirement.of(wanted);
			if (!ownerInCreative()) {
				if (!canPay(req))
					continue;
				pay(req);
			}
			level.setBlock(pos, wanted, Block.UPDATE_ALL);
			placedAt(level, pos, impulseHolder());
			alonePlaced++;
			return;
		}
	}

	/** the golems of the crew take the scaffolding down and go home; without any it comes down at once */
	private void finishPlacement(ServerLevel level, boolean noGolems) {
		// a helper's own pieces (put up to get out of a hole, say) count as well
		if (noGolems || network().stream().allMatch(q -> q.scaffolds.isEmpty())) {
			network().forEach(q -> q.removeAllScaffolds(level));
			finish(level);
			return;
		}
		takingDown = true;
		for (BuilderProject p : network()) {
			if (p.chest.getGolem() instanceof BuilderGolem g && g.isAlive()) {
				p.placementDone = true;
				p.markDirty();
			}
		}
	}

	/** a golem is home after the build; the build is finished once every golem of it is */
	public void complete(ServerLevel level) {
		placementDone = false;
		leavingSite = false;
		markDirty();
		BuilderProject m = workProject();
		for (BuilderProject p : m.network())
			if (p.placementDone)
				return;
		m.finish(level);
	}

	private void finish(ServerLevel level) {
		takingDown = false;
		for (BuilderProject p : network()) {
			p.placementDone = false;
			p.state = State.STOPPED;
			p.statusMsg = "finished";
			p.markDirty();
		}
		// the network ends with the build
		for (BuilderProject p : helperProjects())
			p.master = null;
		helpers.clear();
		// the blueprint moves to the output slot
		if (schematic.getItem(1).isEmpty()) {
			schematic.setItem(1, schematic.getItem(0));
			schematic.setItem(0, ItemStack.EMPTY);
		}
		printer = new SchematicPrinter();
		BuilderSpawnGuard.track(level, chest.getBlockPos(), null);
		BuilderUnattended.track(level, chest.getBlockPos(), false);
	}

	// ---- gunpowder and materials

	private void refillImpulses() {
		SimpleContainer personal = chest.getPersonal();
		for (int i = 0; i < personal.getContainerSize(); i++) {
			ItemStack s = personal.getItem(i);
			if (isGunpowder(s)) {
				ItemStack rest = gunpowder.addItem(s.copy());
				personal.setItem(i, rest);
			}
		}
		if (impulses <= 0 && !gunpowder.getItem(0).isEmpty()) {
			gunpowder.removeItem(0, 1);
			impulses += shotsPerGunpowder();
			markDirty();
		}
	}

	public boolean hasImpulse() {
		return impulses > 0 || !gunpowder.getItem(0).isEmpty();
	}

	public boolean networkHasImpulse() {
		for (BuilderProject p : workProject().network())
			if (p.hasImpulse())
				return true;
		return false;
	}

	private BuilderProject impulseHolder() {
		for (BuilderProject p : network())
			if (p.hasImpulse())
				return p;
		return this;
	}

	public void pauseForGunpowder() {
		BuilderProject m = workProject();
		m.pause();
		m.statusMsg = "noGunpowder";
		m.pausedForGunpowder = true;
	}

	public boolean ownerInCreative() {
		UUID owner = workProject().chest.getOwner();
		if (owner == null || !(chest.getLevel() instanceof ServerLevel level))
			return false;
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
		return player != null && player.isCreative();
	}

	/** every container the network builds from: each chest's materials and storage */
	public Iterable<SimpleContainer> materialPool() {
		List<SimpleContainer> pool = new ArrayList<>();
		for (BuilderProject p : workProject().network()) {
			pool.add(p.materials);
			pool.add(p.chest.getContainer());
		}
		return pool;
	}

	public int available(ItemStack sample) {
		int n = 0;
		for (SimpleContainer c : materialPool())
			for (ItemStack s : c.getItems())
				if (!s.isEmpty() && s.is(sample.getItem()))
					n += s.getCount();
		return n;
	}

	public boolean canPay(ItemRequirement req) {
		for (ItemRequirement.StackRequirement r : req.getRequiredItems())
			if (available(r.stack) < r.stack.getCount())
				return false;
		return true;
	}

	public void pay(ItemRequirement req) {
		for (ItemRequirement.StackRequirement r : req.getRequiredItems()) {
			int left = r.stack.getCount();
			for (SimpleContainer c : materialPool())
				for (int i = 0; i < c.getContainerSize() && left > 0; i++)
					if (c.getItem(i).is(r.stack.getItem()))
						left -= c.removeItem(i, left).getCount();
		}
		markDirty();
	}

	/** what the rest of the blueprint needs of an item beyond what the materials hold */
	public int stillNeeded(ItemStack sample) {
		int n = workProject().checklist.required.getInt(sample.getItem());
		for (ItemStack s : materials.getItems())
			if (!s.isEmpty() && s.is(sample.getItem()))
				n -= s.getCount();
		return Math.max(0, n);
	}

	/** counts anew what the blocks still to place need */
	public void updateChecklist(ServerLevel level) {
		checklist.required.clear();
		checklist.blocksNotLoaded = 0;
		for (BlockPos pos : remaining) {
			if (!level.isLoaded(pos)) {
				checklist.blocksNotLoaded++;
				continue;
			}
			for (ItemRequirement.StackRequirement r : ItemRequirement.of(printer.schematicStateAt(pos)).getRequiredItems())
				checklist.required.mergeInt(r.stack.getItem(), r.stack.getCount(), Integer::sum);
		}
	}

	/**
	 * with the owner in creative the network gets what the build needs, once a build: every chest's
	 * materials first, then their storage
	 */
	public int creativeFill(ServerLevel level) {
		BuilderProject m = workProject();
		if (m.creativeFilled || !ownerInCreative())
			return 0;
		m.creativeFilled = true;
		m.updateChecklist(level);
		List<SimpleContainer> pool = new ArrayList<>();
		for (BuilderProject p : m.network())
			pool.add(p.materials);
		for (BuilderProject p : m.network())
			pool.add(p.chest.getContainer());
		int made = 0;
		for (Object2IntMap.Entry<Item> e : m.checklist.required.object2IntEntrySet()) {
			int left = e.getIntValue() - available(new ItemStack(e.getKey()));
			for (SimpleContainer c : pool) {
				while (left > 0) {
					ItemStack add = new ItemStack(e.getKey(), Math.min(left, e.getKey().getDefaultMaxStackSize()));
					int before = add.getCount();
					ItemStack rest = c.addItem(add);
					int took = before - rest.getCount();
					if (took == 0)
						break;
					left -= took;
					made += took;
				}
			}
		}
		return made;
	}

	/** what the blueprint still needs moves from the chest's storage into the network's materials, its own first */
	private void stockMaterials() {
		BuilderProject m = workProject();
		if (!m.printer.isLoaded())
			return;
		List<SimpleContainer> into = new ArrayList<>(List.of(materials));
		for (BuilderProject p : m.network())
			if (p != this)
				into.add(p.materials);
		SimpleContainer storage = chest.getContainer();
		for (int i = 0; i < storage.getContainerSize(); i++) {
			ItemStack s = storage.getItem(i);
			int want = s.isEmpty() ? 0 : m.checklist.required.getInt(s.getItem());
			for (SimpleContainer c : into)
				for (ItemStack held : c.getItems())
					if (want > 0 && held.is(s.getItem()))
						want -= held.getCount();
			for (int k = 0; k < into.size() && want > 0 && !s.isEmpty(); k++) {
				ItemStack move = s.copyWithCount(Math.min(want, s.getCount()));
				int moved = move.getCount() - into.get(k).addItem(move).getCount();
				want -= moved;
				storage.setItem(i, s.copyWithCount(s.getCount() - moved));
				s = storage.getItem(i);
			}
		}
	}

	/** puts what a golem brings back into the materials, then the storage, and drops the rest */
	public void store(ItemStack stack, @Nullable BlockPos at) {
		ItemStack rest = materials.addItem(stack.copy());
		if (!rest.isEmpty())
			rest = chest.getContainer().addItem(rest);
		if (!rest.isEmpty() && chest.getLevel() != null) {
			BlockPos p = at == null ? chest.getBlockPos().above() : at;
			Containers.dropItemStack(chest.getLevel(), p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, rest);
		}
		markDirty();
	}

	/** one use of tool slot i; a tool without durability keeps its uses in its custom data */
	public void wearTool(int i) {
		ItemStack tool = tools.getItem(i);
		if (tool.isEmpty())
			return;
		if (tool.isDamageableItem()) {
			tool.setDamageValue(tool.getDamageValue() + 1);
			if (tool.getDamageValue() >= tool.getMaxDamage())
				tools.setItem(i, ItemStack.EMPTY);
		} else {
			CustomData data = tool.get(DataComponents.CUSTOM_DATA);
			CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
			tag.putInt("BuilderUses", tag.getIntOr("BuilderUses", 0) + 1);
			tool.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		}
		markDirty();
	}

	/** fills empty tool slots from the chest's storage; true when one was filled */
	public boolean equipSpares() {
		boolean moved = false;
		SimpleContainer storage = chest.getContainer();
		for (int t = 0; t < tools.getContainerSize(); t++) {
			if (!tools.getItem(t).isEmpty())
				continue;
			for (int i = 0; i < storage.getContainerSize(); i++) {
				if (toolIndexOf(storage.getItem(i)) == t) {
					tools.setItem(t, storage.removeItem(i, 1));
					moved = true;
					break;
				}
			}
		}
		return moved;
	}

	/** a list put into the clipboard slot is written with what the build still needs */
	private void listProgress() {
		if (clipboard.getItem(0).isEmpty() || !clipboard.getItem(1).isEmpty() || !workProject().printer.isLoaded()) {
			bookProgress = 0;
			return;
		}
		bookProgress += 1f / BOOK_TICKS;
		if (bookProgress < 1)
			return;
		bookProgress = 0;
		CompoundTag list = new CompoundTag();
		for (Object2IntMap.Entry<Item> e : workProject().checklist.required.object2IntEntrySet())
			list.putInt(BuiltInRegistries.ITEM.getKey(e.getKey()).toString(), e.getIntValue());
		ItemStack out = clipboard.removeItem(0, 1);
		CompoundTag tag = new CompoundTag();
		tag.put("BuilderList", list);
		out.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		clipboard.setItem(1, out);
		markDirty();
	}

	// ---- claims and placing

	/** the lowest height with blocks still to place */
	private int layerY() {
		return remaining.isEmpty() ? Integer.MAX_VALUE : remaining.first().getY();
	}

	@Nullable
	public Target claim(ServerLevel level, UUID me) {
		return claim(level, me, null);
	}

	/** the nearest free cell of the lowest layer for the golem, in its own strip first, or null */
	@Nullable
	public Target claim(ServerLevel level, UUID me, @Nullable BlockPos feet) {
		unclaim(me);
		if (!running() || stage < 3 || resting() || !layerScaffolded || remaining.isEmpty())
			return null;
		int layer = layerY();
		int crew = crew(level).size();
		if (layer != slicedLayer || crew != slices.size())
			cutLayer(level, layer);
		int mine = slices.getOrDefault(me, -1);
		boolean creative = ownerInCreative();
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos pos : remaining) {
			if (pos.getY() != layer)
				break;
			Set<UUID> gaveUp = unreachable.get(pos);
			if (claims.containsValue(pos) || gaveUp != null && gaveUp.contains(me))
				continue;
			if (skipMissing && !creative && !canPay(ItemRequirement.of(printer.schematicStateAt(pos))))
				continue;
			// a cell of another golem's strip only once its own has none left
			double d = (feet == null ? 0 : pos.distSqr(feet)) + (sliceCells.getOrDefault(pos, -1) == mine ? 0 : 1e9);
			if (d < bestDistance) {
				bestDistance = d;
				best = pos;
			}
		}
		if (best == null)
			return null;
		claims.put(me, best);
		printer.setCurrentTarget(best);
		BlockState state = printer.schematicStateAt(best);
		return new Target(best, state, ItemRequirement.of(state), false);
	}

	public void unclaim(UUID me) {
		claims.remove(me);
	}

	/** cuts the layer's cells into one even strip a golem of the crew, across its longer side; a new layer counts as begun */
	private void cutLayer(ServerLevel level, int layer) {
		if (layer != lastLayer) {
			lastLayer = layer;
			layersStarted++;
		}
		List<BlockPos> cells = new ArrayList<>();
		for (BlockPos pos : remaining) {
			if (pos.getY() != layer)
				break;
			cells.add(pos);
		}
		BoundingBox b = printer.getWorldBounds();
		if (b.getZSpan() > b.getXSpan())
			cells.sort(Comparator.comparingInt(BlockPos::getZ).thenComparingInt(BlockPos::getX));
		List<BuilderGolem> crew = new ArrayList<>(crew(level));
		int n = Math.max(1, Math.min(crew.size(), cells.size()));
		slicedLayer = layer;
		slices.clear();
		sliceCells.clear();
		lastStripSizes = new int[n];
		for (int s = 0, i = 0; s < n; s++) {
			lastStripSizes[s] = cells.size() / n + (s < cells.size() % n ? 1 : 0);
			for (int k = 0; k < lastStripSizes[s]; k++)
				sliceCells.put(cells.get(i++), s);
		}
		for (int g = 0; g < crew.size(); g++)
			slices.put(crew.get(g).getUUID(), g % n);
		lastSliceCount = n;
	}

	/** the strip the golem works in, -1 with none */
	public int sliceOf(UUID golem) {
		return slices.getOrDefault(golem, -1);
	}

	/** the cells each strip of the current layer still has to place */
	public int[] sliceSizes() {
		int[] sizes = new int[lastSliceCount];
		for (Map.Entry<BlockPos, Integer> e : sliceCells.entrySet())
			if (remaining.contains(e.getKey()))
				sizes[e.getValue()]++;
		return sizes;
	}

	/** the claim is done without placing anything */
	public void release(UUID me) {
		BlockPos pos = claims.remove(me);
		if (pos != null)
			remaining.remove(pos);
	}

	/** every free cell of the lowest layer is claimed */
	public boolean layerEmpty() {
		int layer = layerY();
		for (BlockPos pos : remaining) {
			if (pos.getY() != layer)
				break;
			if (!claims.containsValue(pos))
				return false;
		}
		return true;
	}

	/** the golem waits for a material: its claim goes back and the chest shows what is missing */
	public void missing(ServerLevel level, ItemStack stack, UUID me) {
		unclaim(me);
		missingItem = stack.copy();
		statusMsg = "missingBlock";
		markDirty();
	}

	public void place(ServerLevel level, Target target, UUID me, BuilderProject own) {
		BlockPos pos = target.pos();
		BlockState state = target.state() != null ? target.state() : printer.schematicStateAt(pos);
		level.setBlock(pos, state, Block.UPDATE_ALL);
		claims.remove(me);
		placedAt(level, pos, own);
	}

	private void placedAt(ServerLevel level, BlockPos pos, BuilderProject payer) {
		if (remaining.remove(pos))
			for (ItemRequirement.StackRequirement r : ItemRequirement.of(printer.schematicStateAt(pos)).getRequiredItems())
				checklist.required.computeIntIfPresent(r.stack.getItem(), (item, n) -> n > r.stack.getCount() ? n - r.stack.getCount() : null);
		unreachable.remove(pos);
		placed++;
		buildStarted = true;
		if (!ownerInCreative() && payer.impulses > 0)
			payer.impulses--;
		payer.markDirty();
		UUID owner = chest.getOwner();
		if (owner != null)
			BuilderTally.get(level.getServer()).add(owner, 1);
		if ("missingBlock".equals(statusMsg))
			statusMsg = "running";
		missingItem = null;
		progressed();
		markDirty();
	}

	public void outOfReach(ServerLevel level, UUID me, BlockPos pos, boolean clearing) {
		outOfReach(level, me, pos, clearing, true);
	}

	/**
	 * the golem found no spot to work on pos from; when {@code counts} is false the cell is only
	 * given back, else the golem leaves it to others (a cell nobody reaches is placed from the chest)
	 */
	public void outOfReach(ServerLevel level, UUID me, BlockPos pos, boolean clearing, boolean counts) {
		if (clearing) {
			releaseClear(pos);
			if (counts && toClear.remove(pos))
				toClear.add(pos); // to the back of the list
			return;
		}
		unclaim(me);
		if (counts)
			unreachable.computeIfAbsent(pos.immutable(), k -> new HashSet<>()).add(me);
	}

	// ---- clearing

	/** a block on the site that has to go: an obstacle on the build or a plant on the site */
	public boolean mustClear(ServerLevel level, BlockPos pos) {
		BlockState s = level.getBlockState(pos);
		if (s.isAir() || AllBlocks.BUILDER_SCAFFOLD.has(s) || isTreeBlock(pos) || !inSiteArea(pos))
			return false;
		if (!insideWork(pos))
			return isSitePlant(s) || s.is(BlockTags.LOGS) && forgottenLogs.contains(pos);
		BlockState wanted = printer.schematicStateAt(pos);
		if (sameBlock(s, wanted))
			return false;
		if (isSitePlant(s))
			return true;
		if (!s.getFluidState().isEmpty() || level.getBlockEntity(pos) != null && !replaceBlockEntities && replaceMode < 3)
			return false;
		return wanted.isAir() ? replaceMode >= 2 : replaceMode >= 1 && !s.canBeReplaced();
	}

	/** a blueprint cell holding something that must be broken before the block goes in */
	public boolean needsClearing(ServerLevel level, BlockPos pos) {
		return mustClear(level, pos) && !level.getBlockState(pos).canBeReplaced();
	}

	public void addClear(ServerLevel level, BlockPos pos) {
		toClear.add(pos.immutable());
		if (stage < 3)
			stage = 1;
	}

	public void cleared(BlockPos pos) {
		if (toClear.remove(pos))
			clearedCount++;
		progressed();
	}

	public void releaseClear(BlockPos pos) {
		clearClaims.remove(pos);
	}

	public int toClearCount() {
		return toClear.size();
	}

	/** the nearest free block to clear whose tool the golem's functions include, the held tool first */
	@Nullable
	public BlockPos nextToClear(ServerLevel level, UUID me, int functions, int heldTool, BlockPos feet) {
		clearClaims.values().removeIf(me::equals);
		BlockPos best = null;
		double bestScore = Double.MAX_VALUE;
		for (Iterator<BlockPos> it = toClear.iterator(); it.hasNext(); ) {
			BlockPos pos = it.next();
			if (!level.isLoaded(pos) || clearClaims.containsKey(pos))
				continue;
			if (!mustClear(level, pos)) {
				it.remove();
				continue;
			}
			int tool = BuilderWorkGoal.toolFor(level.getBlockState(pos));
			if ((functions & 1 << tool) == 0)
				continue;
			// higher blocks first, so nothing is left hanging; the held tool and nearness next
			double score = -pos.getY() * 10000 + pos.distSqr(feet) + (tool == heldTool ? 0 : 1000);
			if (score < bestScore) {
				bestScore = score;
				best = pos;
			}
		}
		if (best != null)
			clearClaims.put(best, me);
		return best;
	}

	/** up to max listed plants near pos; each leaves the list once cleared */
	public Iterable<BlockPos> takePlantsNear(ServerLevel level, UUID me, BlockPos pos, int max) {
		List<BlockPos> out = new ArrayList<>();
		for (Iterator<BlockPos> it = toClear.iterator(); it.hasNext() && out.size() < max; ) {
			BlockPos p = it.next();
			if (p.distSqr(pos) <= 16 && !clearClaims.containsKey(p) && isSitePlant(level.getBlockState(p)))
				out.add(p);
		}
		return out;
	}

	// ---- trees

	public boolean hasTrees() {
		return !trees.isEmpty();
	}

	public int treesLeft() {
		return trees.size();
	}

	public int freeTrees() {
		int n = 0;
		for (BlockPos t : trees)
			if (!treeClaims.containsKey(t))
				n++;
		return n;
	}

	@Nullable
	public BlockPos nextTree(ServerLevel level, UUID me, BlockPos feet) {
		treeClaims.values().removeIf(me::equals);
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos t : trees) {
			if (treeClaims.containsKey(t))
				continue;
			double d = t.distSqr(feet);
			if (d < bestDistance) {
				bestDistance = d;
				best = t;
			}
		}
		if (best != null)
			treeClaims.put(best, me);
		return best;
	}

	public void treeOutOfReach(ServerLevel level, BlockPos base) {
		forgetTree(level, base);
	}

	/** the tree is no longer felled as a whole; its logs on the site go on the clear list */
	public void forgetTree(ServerLevel level, BlockPos base) {
		trees.remove(base);
		treeClaims.remove(base);
		for (BlockPos p = base; treeCells.remove(p); p = p.above()) {
			forgottenLogs.add(p.immutable());
			if (mustClear(level, p))
				addClear(level, p);
		}
	}

	public void felled(ServerLevel level, BlockPos base) {
		trees.remove(base);
		treeClaims.remove(base);
		BlockPos p = base;
		while (treeCells.remove(p))
			p = p.above();
		treesFelled++;
		progressed();
		markDirty();
	}

	/** the tree stands on a placed block of the build */
	public boolean touchesBuild(ServerLevel level, WorkerTreeFelling.Found found) {
		for (BlockPos p : found.footprint())
			if (schematicSolid(p.below()) && sameBlock(level.getBlockState(p.below()), printer.schematicStateAt(p.below())))
				return true;
		return false;
	}

	public boolean isTreeBlock(BlockPos pos) {
		return treeCells.contains(pos);
	}

	// ---- scaffolding

	/** plans the site scaffolding (the file's, when it carries one) and the access columns */
	public void planSite(ServerLevel level) {
		if (!printer.isLoaded())
			return;
		BoundingBox box = printer.getWorldBounds();
		if (fileScaffold()) {
			// the file's pieces as written: the outer ones are the site's, the inner ones its access
			fileExternal = printer.nbtwExternal().size();
			fileInner = printer.nbtwInner().size();
			fileBuried = fileGroundFill = 0;
			Set<BlockPos> file = new HashSet<>(printer.nbtwExternal());
			file.addAll(printer.nbtwInner());
			sitePlan = filePlan(level, printer.nbtwExternal(), file, box.minY());
			accessPlan = filePlan(level, printer.nbtwInner(), file, box.minY());
			accessColumns = accessUnreachedBefore = accessUnreachedAfter = 0;
			// it goes up layer by layer, from the build's lowest
			scaffoldCeiling = box.minY();
		} else {
			sitePlan = new LinkedHashSet<>(BuilderSiteScaffold.plan(level, box, p -> printer.schematicStateAt(p).isAir()));
			BuilderAccessPlan.Result access = BuilderAccessPlan.plan(level, box, sitePlan, printer::schematicStateAt);
			accessPlan = new LinkedHashSet<>(access.pieces());
			accessColumns = access.columns();
			accessUnreachedBefore = access.unreachedBefore();
			accessUnreachedAfter = access.unreachedAfter();
			scaffoldCeiling = Integer.MAX_VALUE;
		}
		layerScaffolded = true;
		sitePlanned = true;
		markDirty();
	}

	/**
	 * the file's pieces, bottom up: a piece the terrain fills now, and no clearing frees, is left out (buried), and under a
	 * piece the file stood on the ground, pieces go down to the ground it now hangs over
	 */
	private Set<BlockPos> filePlan(ServerLevel level, List<BlockPos> pieces, Set<BlockPos> file, int groundY) {
		Set<BlockPos> plan = new LinkedHashSet<>();
		for (BlockPos pos : pieces) {
			if (!BuilderRoute.placeable(level, pos) && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)) && !mustClear(level, pos)) {
				fileBuried++;
				continue;
			}
			plan.add(pos);
			if (pos.getY() > groundY || file.contains(pos.below()))
				continue;
			BlockPos p = pos.below();
			for (int i = 0; i < BuilderSiteScaffold.MAX_GROUND_SEARCH && BuilderRoute.placeable(level, p)
				&& !BuilderRoute.supports(level, p); i++, p = p.below())
				if (plan.add(p))
					fileGroundFill++;
		}
		List<BlockPos> sorted = new ArrayList<>(plan);
		sorted.sort(Comparator.comparingInt(BlockPos::getY));
		return new LinkedHashSet<>(sorted);
	}

	/** the blueprint file carries its own scaffolding */
	public boolean fileScaffold() {
		return printer.isNbtw() && (!printer.nbtwExternal().isEmpty() || !printer.nbtwInner().isEmpty());
	}

	/** the planned pieces due up to the ceiling stand, or can't be put up */
	private boolean siteComplete(ServerLevel level) {
		for (Set<BlockPos> plan : stage >= 3 && fileScaffold() ? List.of(sitePlan, accessPlan) : List.of(sitePlan))
			for (BlockPos pos : plan)
				if (pos.getY() <= scaffoldCeiling && level.isLoaded(pos) && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos))
					&& !scaffoldGaveUp.contains(pos) && BuilderRoute.placeable(level, pos))
					return false;
		return true;
	}

	/** the next piece due now that the project puts up itself while no golem is there */
	@Nullable
	private BlockPos duePiece(ServerLevel level) {
		BlockPos piece = missingPiece(level, sitePlan, Set.of(), chest.getBlockPos(), null);
		return piece != null || stage < 3 ? piece : missingPiece(level, accessPlan, Set.of(), chest.getBlockPos(), null);
	}

	@Nullable
	public BlockPos missingSiteScaffold(ServerLevel level, Set<BlockPos> skip, BlockPos feet, UUID me) {
		return missingPiece(level, sitePlan, skip, feet, me);
	}

	@Nullable
	public BlockPos nextAccessPiece(ServerLevel level, Set<BlockPos> skip, BlockPos feet, UUID me) {
		return missingPiece(level, accessPlan, skip, feet, me);
	}

	/** the lowest, then nearest, planned piece that is missing, carried and not claimed by another golem */
	@Nullable
	private BlockPos missingPiece(ServerLevel level, Set<BlockPos> plan, Set<BlockPos> skip, BlockPos feet, @Nullable UUID me) {
		// nothing is put back while the scaffolding comes down
		if (takingDown)
			return null;
		BlockPos best = null;
		double bestScore = Double.MAX_VALUE;
		for (BlockPos pos : plan) {
			if (pos.getY() > scaffoldCeiling || skip.contains(pos) || scaffoldGaveUp.contains(pos) || !level.isLoaded(pos)
				|| AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)) || !BuilderRoute.placeable(level, pos)
				|| !BuilderRoute.supports(level, pos.below()) && !besidePiece(level, pos))
				continue;
			UUID owner = claimerOf(pos);
			if (owner != null && !owner.equals(me))
				continue;
			double score = pos.getY() * 10000.0 + pos.distSqr(feet);
			if (score < bestScore) {
				bestScore = score;
				best = pos;
			}
		}
		return best;
	}

	/** a platform piece hangs on a piece beside it */
	private static boolean besidePiece(ServerLevel level, BlockPos pos) {
		for (Direction d : Direction.Plane.HORIZONTAL)
			if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos.relative(d))))
				return true;
		return false;
	}

	@Nullable
	private UUID claimerOf(BlockPos pos) {
		for (Map.Entry<UUID, BlockPos> e : scaffoldClaims.entrySet())
			if (e.getValue().equals(pos))
				return e.getKey();
		return null;
	}

	public void claimScaffold(BlockPos pos, UUID me) {
		scaffoldClaims.put(me, pos.immutable());
	}

	public void releaseScaffold(UUID me) {
		scaffoldClaims.remove(me);
	}

	public void scaffoldUnreachable(BlockPos pos) {
		scaffoldGaveUp.add(pos.immutable());
	}

	public boolean isPlanned(BlockPos pos) {
		return sitePlan.contains(pos) || accessPlan.contains(pos);
	}

	/** planned and due now: the site scaffolding, and from stage 3 the access columns */
	public boolean isPlannedNow(BlockPos pos) {
		return sitePlanned && pos.getY() <= scaffoldCeiling && (sitePlan.contains(pos) || stage >= 3 && accessPlan.contains(pos));
	}

	/** takes down a piece of this site hanging at pos, freeing a golem under it */
	public boolean freeFromHangingPiece(ServerLevel level, BlockPos pos) {
		if (!scaffolds.contains(pos) || !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos))
			|| BuilderRoute.supports(level, pos.below()))
			return false;
		level.removeBlock(pos, false);
		scaffolds.remove(pos);
		markDirty();
		return true;
	}

	public void removeAllScaffolds(Level level) {
		for (BlockPos pos : scaffolds)
			if (level.isLoaded(pos) && AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)))
				level.removeBlock(pos, false);
		scaffolds.clear();
		markDirty();
	}

	// ---- geometry

	public boolean schematicSolid(BlockPos pos) {
		return printer.isLoaded() && !printer.schematicStateAt(pos).isAir();
	}

	public boolean insideWork(BlockPos pos) {
		return printer.isLoaded() && printer.getWorldBounds().isInside(pos);
	}

	public boolean inSiteArea(BlockPos pos) {
		BoundingBox box = routeBox();
		return box != null && box.isInside(pos);
	}

	public boolean inSite(BlockPos pos) {
		return inSiteArea(pos);
	}

	/** standing on a block of the build, inside its footprint */
	public boolean onTheBuild(BlockPos feet) {
		return insideWork(feet.below()) && schematicSolid(feet.below())
			&& !AllBlocks.BUILDER_SCAFFOLD.has(chest.getLevel().getBlockState(feet.below()));
	}

	/** a cell a golem may wait in: no block still to place in it or over its head, no missing planned piece */
	public boolean safeStand(ServerLevel level, BlockPos cell) {
		return !remaining.contains(cell) && !remaining.contains(cell.above())
			&& !(sitePlan.contains(cell) && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(cell)));
	}

	/** a cell a route may lead onto: not one still to place */
	public boolean walkOn(ServerLevel level, BlockPos cell) {
		return !remaining.contains(cell);
	}

	/** the chest stands outside the site area */
	public boolean chestsAway(@Nullable BlockPos chestPos) {
		return chestPos == null || !inSiteArea(chestPos);
	}

	/** the site area: the build and a margin around it, null without a blueprint */
	@Nullable
	public BoundingBox routeBox() {
		if (!printer.isLoaded())
			return null;
		BoundingBox b = printer.getWorldBounds();
		return new BoundingBox(b.minX() - SITE_MARGIN, b.minY() - 1, b.minZ() - SITE_MARGIN,
			b.maxX() + SITE_MARGIN, b.maxY() + SITE_MARGIN, b.maxZ() + SITE_MARGIN);
	}

	/** the highest height a golem reaches from the ground of the site */
	public int groundReachY() {
		return printer.isLoaded() ? printer.getWorldBounds().minY() + BuilderWorkGoal.REACH_UP : Integer.MIN_VALUE;
	}

	/** up to n ground cells just outside the build, nearest to pos first */
	public List<BlockPos> edgeCells(ServerLevel level, BlockPos pos, int n) {
		List<BlockPos> cells = new ArrayList<>();
		if (!printer.isLoaded())
			return cells;
		BoundingBox b = printer.getWorldBounds();
		int x0 = b.minX() - 1, x1 = b.maxX() + 1, z0 = b.minZ() - 1, z1 = b.maxZ() + 1;
		for (int x = x0; x <= x1; x++)
			for (int z = z0; z <= z1; z++)
				if (x == x0 || x == x1 || z == z0 || z == z1)
					cells.add(new BlockPos(x, BuilderSiteScaffold.ground(level, x, z, b.minY()), z));
		cells.sort(Comparator.comparingDouble(c -> c.distSqr(pos)));
		return cells.size() > n ? new ArrayList<>(cells.subList(0, n)) : cells;
	}

	// ---- saving and syncing

	public void writeState(CompoundTag tag) {
		tag.putString("State", state.name());
		tag.putString("Status", statusMsg);
		tag.putInt("Impulses", impulses);
		tag.putInt("ReplaceMode", replaceMode);
		tag.putBoolean("SkipMissing", skipMissing);
		tag.putBoolean("ReplaceBlockEntities", replaceBlockEntities);
		tag.putInt("Placed", placed);
		tag.putInt("ToPlace", toPlace);
		tag.putInt("BookProgress", Math.round(bookProgress * 100));
		tag.putBoolean("PlacementDone", placementDone);
		// the screen names the missing material
		if (missingItem != null)
			tag.putString("MissingItem", BuiltInRegistries.ITEM.getKey(missingItem.getItem()).toString());
	}

	public void readState(CompoundTag tag) {
		try {
			state = State.valueOf(tag.getStringOr("State", State.STOPPED.name()));
		} catch (IllegalArgumentException e) {
			state = State.STOPPED;
		}
		// older saves paused a build with a flag of its own
		if (tag.getBooleanOr("WaitForPlay", false))
			state = State.PAUSED;
		statusMsg = tag.getStringOr("Status", "stopped");
		impulses = tag.getIntOr("Impulses", 0);
		replaceMode = tag.getIntOr("ReplaceMode", 2);
		skipMissing = tag.getBooleanOr("SkipMissing", false);
		replaceBlockEntities = tag.getBooleanOr("ReplaceBlockEntities", false);
		placed = tag.getIntOr("Placed", 0);
		toPlace = tag.getIntOr("ToPlace", 0);
		bookProgress = tag.getIntOr("BookProgress", 0) / 100f;
		placementDone = tag.getBooleanOr("PlacementDone", false);
		String missing = tag.getStringOr("MissingItem", "");
		missingItem = missing.isEmpty() ? null : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(missing)));
	}

	public void writeInventory(CompoundTag tag, DynamicOps<Tag> ops) {
		tag.store("BuilderMaterials", ItemStack.OPTIONAL_CODEC.listOf(), ops, materials.getItems());
		tag.store("BuilderTools", ItemStack.OPTIONAL_CODEC.listOf(), ops, tools.getItems());
		tag.store("BuilderGunpowder", ItemStack.OPTIONAL_CODEC.listOf(), ops, gunpowder.getItems());
		tag.store("BuilderSchematic", ItemStack.OPTIONAL_CODEC.listOf(), ops, schematic.getItems());
		tag.store("BuilderClipboard", ItemStack.OPTIONAL_CODEC.listOf(), ops, clipboard.getItems());
		CompoundTag b = new CompoundTag();
		writeState(b);
		b.putInt("Restarts", restarts);
		b.putInt("Stage", stage);
		b.store("Scaffolds", BlockPos.CODEC.listOf(), List.copyOf(scaffolds));
		tag.put("BuilderProject", b);
	}

	public void readInventory(CompoundTag tag, DynamicOps<Tag> ops, List<ItemStack> pendingDrops) {
		fill(materials, tag, "BuilderMaterials", ops, pendingDrops);
		fill(tools, tag, "BuilderTools", ops, pendingDrops);
		fill(gunpowder, tag, "BuilderGunpowder", ops, pendingDrops);
		fill(schematic, tag, "BuilderSchematic", ops, pendingDrops);
		fill(clipboard, tag, "BuilderClipboard", ops, pendingDrops);
		CompoundTag b = tag.getCompoundOrEmpty("BuilderProject");
		readState(b);
		restarts = b.getIntOr("Restarts", 0);
		scaffolds.clear();
		scaffolds.addAll(b.read("Scaffolds", BlockPos.CODEC.listOf()).orElse(List.of()));
		// the lists are made again from the world on the next tick; the stage carries on, so a
		// reloaded site does not step back
		printer = new SchematicPrinter();
		scanned = sitePlanned = false;
		stage = b.getIntOr("Stage", 1);
		siteReady = stage >= 3;
	}

	private static void fill(SimpleContainer c, CompoundTag tag, String key, DynamicOps<Tag> ops, List<ItemStack> pendingDrops) {
		c.clearContent();
		List<ItemStack> items = tag.read(key, ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of());
		for (int i = 0; i < items.size(); i++) {
			if (i < c.getContainerSize())
				c.setItem(i, items.get(i));
			else if (!items.get(i).isEmpty())
				pendingDrops.add(items.get(i));
		}
	}

	public void writeNetwork(CompoundTag tag) {
		if (master != null)
			tag.store("BuilderMaster", BlockPos.CODEC, master);
		tag.store("BuilderHelpers", BlockPos.CODEC.listOf(), List.copyOf(helpers));
	}

	public void readNetwork(CompoundTag tag) {
		master = tag.read("BuilderMaster", BlockPos.CODEC).orElse(null);
		helpers.clear();
		helpers.addAll(tag.read("BuilderHelpers", BlockPos.CODEC.listOf()).orElse(List.of()));
	}

	public void dropAll(Level level, BlockPos pos) {
		for (SimpleContainer c : List.of(materials, tools, gunpowder, schematic, clipboard))
			Containers.dropContents(level, pos, c);
	}

	public void clear() {
		for (SimpleContainer c : List.of(materials, tools, gunpowder, schematic, clipboard))
			c.clearContent();
	}
}
