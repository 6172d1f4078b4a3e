/*
 * Drives the builder golem's jobs end to end. Each test lays a stone floor, usually saves a casing
 * hut as a schematic and clears it, and fills a builder chest's tools, gunpowder, materials and
 * blueprint. It then ticks the server and the listed chests through run until a status or count
 * holds. The checks cover a full build with clearing, scaffolding and the walk home; creative
 * builds; pause and stop; missing material; deployment; master and helper networks; spawn refusal
 * and the owner tally; scaffold marks in .nbtw files; and the scaffold, route and access planners
 * called on their own. The expected counts rely on the hut having 9 blocks per layer, and the
 * schematic files saved under OWNER are deleted after all tests.
 */
package mod.workling.content.equipment.andesiteGolem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.content.schematics.NbtwScaffold;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingLang;
import mod.workling.foundation.utility.WorklingPaths;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The builder golem's jobs, each driven from the start in the stand-in world. */
class BuilderJobsTest {
	/**
	 * The owner name the test schematics are saved and read under; it also names the upload folder
	 * deleted after all tests.
	 */
	static final String OWNER = "BuilderJobsTest";
	/**
	 * MIN is the hut's lowest corner and the blueprint anchor; HOME is where most tests put the
	 * builder chest, eight blocks short of MIN in both x and z.
	 */
	static final BlockPos MIN = new BlockPos(10, 1, 10), HOME = new BlockPos(2, 1, 2);

	@BeforeAll
	static void start() {
		// Runs once, before any test in the class builds a level.
		Launcher.launch();
	}

	@AfterAll
	static void removeFiles() throws IOException {
		// Deletes the owner's upload folder deepest entries first. Reverse path order lists files
		// before the folders that hold them, and File.delete removes only empty folders.
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve(OWNER);
		if (Files.exists(dir))
			try (var files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		// the folders go too when nothing else is in them
		WorklingPaths.UPLOADED_SCHEMATICS_DIR.toFile().delete();
		WorklingPaths.SCHEMATICS_DIR.toFile().delete();
	}

	static Item casing() {
		return AllBlocks.ANDESITE_CASING.get().asItem();
	}

	/** a stone floor and a 3x3 hut of casing, h high, saved as a schematic and taken down again */
	static ServerLevel site(int h, String file) {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// The floor covers x and z from -10 to 29 at y = 0.
		for (int x = -10; x < 30; x++)
			for (int z = -10; z < 30; z++)
				level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
		// The hut fills the closed box from MIN to MIN+(2, h-1, 2), 9 blocks per layer: h = 5
		// gives 45, h = 4 gives 36, h = 2 gives 18 and h = 1 gives 9, the counts later tests
		// expect.
		for (BlockPos p : BlockPos.betweenClosed(MIN, MIN.offset(2, h - 1, 2)))
			level.setBlock(p, AllBlocks.ANDESITE_CASING.getDefaultState(), 3);
		// The hut is saved while it stands, so the file holds the blocks that the next loop clears
		// from the world.
		SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve(OWNER), file, true, level, MIN, MIN.offset(2, h - 1, 2));
		for (BlockPos p : BlockPos.betweenClosed(MIN, MIN.offset(2, h - 1, 2)))
			level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
		return level;
	}

	/** a builder chest at pos holding its tools, gunpowder, the deployed blueprint and some casing */
	static BuilderProject chest(ServerLevel level, BlockPos pos, String file, int casing) {
		// Placing the chest block creates the block entity whose builder project is filled below.
		level.setBlock(pos, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState(), 3);
		AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(pos);
		BuilderProject p = chest.builder();
		// Tool slots 0 to 3 get the items whose ids are the first four TOOL_IDS entries, looked up
		// in the item registry.
		for (int i = 0; i < 4; i++)
			p.tools.setItem(i, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(BuilderProject.TOOL_IDS.get(i)))));
		// Eight gunpowder; the helpers test computes each chest's full shot count from this as 8
		// times shotsPerGunpowder.
		p.gunpowder.setItem(0, new ItemStack(Items.GUNPOWDER, 8));
		// With casing 0 the materials stay empty, which the creative, network and helper tests
		// rely on.
		if (casing > 0)
			p.materials.setItem(0, new ItemStack(casing(), casing));
		// The blueprint is marked deployed and anchored at MIN, so the build goes where the hut
		// was saved.
		ItemStack blueprint = SchematicItem.create(level, file, OWNER);
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, MIN);
		p.schematic.setItem(0, blueprint);
		return p;
	}

	static BuilderGolem golem(ServerLevel level, BlockPos home) {
		// The golem is spawned one block above the chest, centred on its cell. It is told its
		// chest and its id is linked into the chest, so the pairing is set on both sides.
		BuilderGolem golem = (BuilderGolem) AllEntityTypes.BUILDER_GOLEM.get().create(level, EntitySpawnReason.TRIGGERED);
		golem.setPos(home.getX() + 0.5, home.getY() + 1, home.getZ() + 0.5);
		golem.setChest(home);
		level.addFreshEntity(golem);
		((AndesiteGolemChestBlockEntity) level.getBlockEntity(home)).linkGolem(golem.getUUID());
		return golem;
	}

	/** ticks the server and the chests until the test holds, at most max ticks; true when it held */
	static boolean run(ServerLevel level, int max, Predicate<Integer> until, BuilderProject... chests) {
		for (int t = 0; t < max; t++) {
			// The condition is tested with the tick index before each tick, so a condition that
			// already holds returns true without ticking.
			if (until.test(t))
				return true;
			// Ticks the server, then each listed chest directly in list order. With no chests
			// listed only the server ticks, which is how the unattended test shows the site
			// advancing without chest ticks.
			level.getServer().tickServer();
			for (BuilderProject p : chests)
				p.chest().tick();
		}
		// After max ticks the condition gets one last test, at t = max.
		return until.test(max);
	}

	static int count(ServerLevel level, Predicate<BlockState> what, BlockPos from, BlockPos to) {
		// Both corners are included, so MIN to MIN+(2,4,2) covers 3 by 5 by 3, or 45 cells.
		int n = 0;
		for (BlockPos p : BlockPos.betweenClosed(from, to))
			if (what.test(level.getBlockState(p)))
				n++;
		return n;
	}

	static int uses(ItemStack tool) {
		// A tool's use count is its damage plus a BuilderUses counter in its custom data; getIntOr
		// reads 0 when the key is absent, and the null check covers a stack with no custom data at
		// all.
		CustomData data = tool.get(DataComponents.CUSTOM_DATA);
		return tool.getDamageValue() + (data == null ? 0 : data.copyTag().getIntOr("BuilderUses", 0));
	}

	@Test
	void golemClearsFellsScaffoldsBuildsAndGoesHome() {
		ServerLevel level = site(5, "hut.nbt");
		// An alloy block inside the hut's footprint is expected to be removed and end up in the
		// materials, counted once.
		level.setBlock(MIN.offset(1, 0, 1), AllBlocks.ANDESITE_ALLOY_BLOCK.getDefaultState(), 3);
		// A three-log oak with a leaf block on top, five blocks east of MIN.
		BlockPos tree = MIN.offset(5, 0, 1);
		for (int y = 0; y < 3; y++)
			level.setBlock(tree.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
		level.setBlock(tree.above(3), Blocks.OAK_LEAVES.defaultBlockState(), 3);
		// a row of saplings on the site's edge, longer than one sweep reaches
		for (int x = -3; x <= 5; x++)
			level.setBlock(MIN.offset(x, 0, 5), Blocks.OAK_SAPLING.defaultBlockState(), 3);
		// Sixty-four casing for a 45-block hut leaves 19 over at the end.
		BuilderProject p = chest(level, HOME, "hut.nbt", 64);
		BuilderGolem golem = golem(level, HOME);
		p.play();
		// the most planned pieces standing at once, and the planned count
		int[] scaffolds = { 0, 0 };
		assertTrue(run(level, 40000, t -> {
			// the top piece is given up early, as by a golem that can't reach it yet
			if (p.sitePlanned && scaffolds[1] == 0)
				p.scaffoldUnreachable(List.copyOf(p.sitePlan).getLast());
			// Keeps the largest number of plan cells holding a scaffold block at any one time.
			scaffolds[0] = Math.max(scaffolds[0], (int) p.sitePlan.stream().filter(q -> AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(q))).count());
			scaffolds[1] = Math.max(scaffolds[1], p.sitePlan.size());
			return "finished".equals(p.statusMsg);
		}, p));
		// All 45 cells stand, and 64 - 45 = 19 casing remain.
		assertEquals(45, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 4, 2)));
		assertEquals(64 - 45, p.available(new ItemStack(casing())));
		assertEquals(1, p.available(new ItemStack(AllBlocks.ANDESITE_ALLOY_BLOCK.get().asItem())));
		assertEquals(0, count(level, s -> s.is(Blocks.OAK_LOG), tree, tree.above(2)));
		assertEquals(0, count(level, s -> s.is(Blocks.OAK_SAPLING), MIN.offset(-3, 0, 5), MIN.offset(5, 0, 5)));
		assertEquals(10, p.clearedCount);
		// The first two tools were both used at least once.
		assertTrue(uses(p.tools.getItem(0)) > 0 && uses(p.tools.getItem(1)) > 0);
		// every planned piece went up, the corner legs' tops included
		assertTrue(scaffolds[1] > 0);
		// The peak standing equals the plan size, so every planned piece stood at once, the
		// early-refused one included.
		assertEquals(scaffolds[1], scaffolds[0]);
		assertEquals(0, p.alonePlaced);
		// No scaffold is left anywhere in a box reaching four blocks beyond the hut on each side
		// and up to y = 9.
		assertEquals(0, count(level, AllBlocks.BUILDER_SCAFFOLD::has, MIN.offset(-4, 0, -4), MIN.offset(6, 8, 6)));
		assertTrue(golem.blockPosition().closerThan(HOME, 3));
		assertEquals(1f, p.progress());
		assertEquals("Finished", WorklingLang.translate(p.statusKey()).component().getString());
		assertFalse(p.schematic.getItem(1).isEmpty());
	}

	@Test
	void creativeOwnersChestBuildsAloneWithoutPaying() {
		ServerLevel level = site(5, "creative.nbt");
		BuilderProject p = chest(level, HOME, "creative.nbt", 0);
		ServerPlayer owner = new ServerPlayer(level);
		owner.setGameMode(GameType.CREATIVE);
		// The owner is both in the server's player list and the chest's owner, the pairing the
		// creative build is expected to check.
		level.getServer().getPlayerList().getPlayers().add(owner);
		p.chest().setOwner(owner.getUUID());
		// the blueprint is read as soon as it goes in, and play fills the pool at once
		run(level, 1, t -> false, p);
		// One tick after setup the project counts 45 blocks to place, the whole hut.
		assertEquals(45, p.toPlace);
		p.play();
		// No casing was put in, yet 45 are available right after play, exactly the build's need.
		assertEquals(45, p.available(new ItemStack(casing())));
		assertTrue(run(level, 3000, t -> "finished".equals(p.statusMsg), p));
		assertEquals(45, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 4, 2)));
		assertEquals(BuilderProject.shotsPerGunpowder(), p.impulses);
		// the start filled the materials with what the build needs
		assertEquals(45, p.available(new ItemStack(casing())));
	}

	@Test
	void pauseAndStopHoldTheWorkAndPlayResumesWithoutPlacingTwice() {
		ServerLevel level = site(2, "pause.nbt");
		BuilderProject p = chest(level, HOME, "pause.nbt", 20);
		p.play();
		// Runs until at least four blocks are placed before pausing mid-build.
		assertTrue(run(level, 2000, t -> p.placed >= 4, p));
		p.pause();
		// saved and loaded again, the paused site keeps its stage
		p.chest().loadWithComponents(p.chest().saveWithoutMetadata());
		assertEquals(BuilderProject.State.PAUSED, p.state);
		assertEquals(3, p.phase(level));
		assertTrue(p.siteReady);
		int placed = p.placed;
		// Two hundred ticks while paused must not add a single block.
		run(level, 200, t -> false, p);
		assertEquals(placed, p.placed);
		p.play();
		assertTrue(run(level, 2000, t -> p.placed >= 10, p));
		p.stop();
		// Casing standing in the 3 by 2 by 3 hut box is counted right after stop and again 200
		// ticks later, so stop neither adds nor removes blocks.
		int standing = count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 1, 2));
		run(level, 200, t -> false, p);
		assertEquals(standing, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 1, 2)));
		p.play();
		assertTrue(run(level, 4000, t -> "finished".equals(p.statusMsg), p));
		// All 18 cells stand and 20 - 18 = 2 casing remain, so no block went up twice across the
		// pause, the reload, the stop and the resume.
		assertEquals(18, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 1, 2)));
		assertEquals(2, p.available(new ItemStack(casing())));
	}

	@Test
	void missingMaterialStopsTheWorkUntilItIsInTheChest() {
		ServerLevel level = site(2, "missing.nbt");
		BuilderProject p = chest(level, HOME, "missing.nbt", 5);
		p.play();
		// With 5 casing for 18 cells, the work halts after exactly five placements.
		assertTrue(run(level, 2000, t -> "missingBlock".equals(p.statusMsg), p));
		assertEquals(5, p.placed);
		assertEquals(casing(), p.missingItem.getItem());
		// A further 210 ticks with nothing added change neither the count nor the status.
		run(level, 210, t -> false, p);
		assertEquals(5, p.placed);
		assertEquals("missingBlock", p.statusMsg);
		// what the client is sent names the missing material
		CompoundTag sent = p.chest().getUpdateTag(level.registryAccess());
		p.missingItem = null;
		p.chest().read(sent, level.registryAccess(), true);
		assertEquals(casing(), p.missingItem.getItem());
		// Thirteen casing, exactly 18 - 5, go into the storage container rather than the
		// materials.
		p.chest().getContainer().addItem(new ItemStack(casing(), 13));
		// what the build needs moves from the storage into the materials
		run(level, 20, t -> false, p);
		// Within 20 ticks the storage holds no casing, so all 13 have moved to the materials.
		assertEquals(0, p.chest().getContainer().countItem(casing()));
		assertTrue(run(level, 4000, t -> "finished".equals(p.statusMsg), p));
		assertEquals(18, p.placed);
	}

	static ServerPlayer player(ServerLevel level, ItemStack held) {
		ServerPlayer player = new ServerPlayer(level);
		player.setItemInHand(InteractionHand.MAIN_HAND, held);
		return player;
	}

	/** the player uses the held item on the top of the block at pos: tuning on a chest, placing on the floor */
	static void use(ServerPlayer player, BlockPos pos) {
		player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
	}

	@Test
	void aBlueprintUsedOnABlockIsDeployedThereOnceAndTheChestBuildsItThere() {
		ServerLevel level = site(2, "deployed.nbt");
		// The target sits four blocks east of MIN, clear of the original footprint.
		BlockPos at = MIN.offset(4, 0, 0);
		ServerPlayer player = player(level, SchematicItem.create(level, "deployed.nbt", OWNER));
		// The first use deploys the blueprint on top of the floor block under at. The second,
		// under MIN, must not move it, since deploying happens once.
		use(player, at.below());
		use(player, MIN.below());
		ItemStack blueprint = player.getMainHandItem();
		assertEquals(true, blueprint.get(AllDataComponents.SCHEMATIC_DEPLOYED));
		assertEquals(at, blueprint.get(AllDataComponents.SCHEMATIC_ANCHOR));
		// Eighteen casing is exactly enough; the deployed blueprint then replaces the one anchored
		// at MIN.
		BuilderProject p = chest(level, HOME, "deployed.nbt", 18);
		p.schematic.setItem(0, blueprint);
		golem(level, HOME);
		p.play();
		assertTrue(run(level, 20000, t -> "finished".equals(p.statusMsg), p));
		assertEquals(18, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), at, at.offset(2, 1, 2)));
		assertEquals(0, p.alonePlaced);
	}

	@Test
	void tunedChestJoinsItsMasterUnlessRefusedAndIsClearedOnNothing() {
		ServerLevel level = site(2, "net.nbt");
		BuilderProject master = chest(level, HOME, "net.nbt", 0);
		ServerPlayer owner = player(level, new ItemStack(AllBlocks.BUILDER_GOLEM_CHEST.get().asItem(), 16));
		master.chest().setOwner(owner.getUUID());
		// A second player using the owner's stack on the master leaves the owner's stack untuned.
		use(player(level, owner.getMainHandItem()), HOME);
		assertEquals(null, BuilderNetwork.tunedMaster(owner.getMainHandItem()));
		use(owner, HOME);
		assertEquals(HOME, BuilderNetwork.tunedMaster(owner.getMainHandItem()));
		// The chest placed at (9,1,2) does not join the master.
		use(owner, new BlockPos(9, 0, 2));
		assertTrue(master.helpers.isEmpty());
		// Six chests go on a 3 by 2 grid, x 3 to 5 by i % 3 and z 4 to 5 by i / 3, and all six
		// join as helpers.
		for (int i = 0; i < 6; i++)
			use(owner, new BlockPos(3 + i % 3, 0, 4 + i / 3));
		assertEquals(6, master.helpers.size());
		// A helper chest returns its master's project as the one to work on.
		assertEquals(master, BuilderProject.at(level, new BlockPos(3, 1, 4)).workProject());
		// The placement at (0,1,0) leaves the helper count at six.
		use(owner, new BlockPos(0, 0, 0));
		assertEquals(6, master.helpers.size());
		// With one helper removed and the master started, the next placement at (0,1,4) is refused
		// and the count stays five.
		master.helpers.remove(5);
		master.play();
		use(owner, new BlockPos(0, 0, 4));
		assertEquals(5, master.helpers.size());
		// Using the stack with no block targeted clears its tuning.
		owner.gameMode.useItem(owner, level, owner.getMainHandItem(), InteractionHand.MAIN_HAND);
		assertEquals(null, BuilderNetwork.tunedMaster(owner.getMainHandItem()));
	}

	@Test
	void helpersShareTheMastersSite() {
		ServerLevel level = site(4, "crew.nbt");
		BlockPos helperPos = HOME.offset(3, 0, 0);
		BuilderProject master = chest(level, HOME, "crew.nbt", 64), helper = chest(level, helperPos, "crew.nbt", 0);
		// The helper's own blueprint is removed, leaving only the master's to build from.
		helper.schematic.clearContent();
		master.addHelper(helper);
		BuilderGolem first = golem(level, HOME), second = golem(level, helperPos);
		// the master's golem scaffolds, the helper's does every tool function
		assertTrue(master.isScaffolder(level, first.getUUID()) && !master.isScaffolder(level, second.getUUID()));
		// 7 is 1 | 2 | 4, every function bit, because the helper is the only one.
		assertEquals(7, master.functionsOf(level, second.getUUID()));
		master.play();
		// The shots both chests hold at the start: eight gunpowder each times shotsPerGunpowder.
		int full = 8 * BuilderProject.shotsPerGunpowder();
		assertTrue(run(level, 40000, t -> "finished".equals(master.statusMsg), master, helper));
		assertEquals(36, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 3, 2)));
		// each layer of 9 went into one even strip a golem; the master's golem led the whole build
		assertArrayEquals(new int[] { 5, 4 }, master.lastStripSizes);
		assertNotEquals(master.sliceOf(first.getUUID()), master.sliceOf(second.getUUID()));
		assertEquals(1, master.masterElections);
		// Shots a chest spent are full minus its remaining impulses minus the shots left in its
		// gunpowder stack.
		int byMaster = full - master.impulses - master.gunpowder.getItem(0).getCount() * BuilderProject.shotsPerGunpowder();
		int byHelper = full - helper.impulses - helper.gunpowder.getItem(0).getCount() * BuilderProject.shotsPerGunpowder();
		assertTrue(byMaster > 0 && byHelper > 0);
		// Together the two chests spent 36 shots, the same as the 36 cells placed.
		assertEquals(36, byMaster + byHelper);
		// the network ends with the build
		assertFalse(master.isMaster() || helper.isHelper());
	}

	@Test
	void eachHelperTakesOneToolFunctionInTurnAndTheLastTheRest() {
		ServerLevel level = site(1, "functions.nbt");
		BuilderProject master = chest(level, HOME, "functions.nbt", 0);
		// A mutable list with the master's golem first, then one golem per helper in the order
		// added.
		List<UUID> golems = new java.util.ArrayList<>(List.of(golem(level, HOME).getUUID()));
		for (BlockPos pos : List.of(HOME.offset(3, 0, 0), HOME.offset(0, 0, 3))) {
			master.addHelper(chest(level, pos, "functions.nbt", 0));
			golems.add(golem(level, pos).getUUID());
		}
		// the pickaxe goes to the first helper, the shovel and the axe to the last
		assertEquals(0, master.functionsOf(level, golems.get(0)));
		// The pickaxe bit 1 goes to the first helper, and the last helper takes bits 4 and 2.
		assertEquals(1, master.functionsOf(level, golems.get(1)));
		assertEquals(4 | 2, master.functionsOf(level, golems.get(2)));
	}

	static MobSpawnEvent.PositionCheck.Result spawn(ServerLevel level, Mob mob, BlockPos at, EntitySpawnReason reason) {
		// Puts the mob at the centre of the cell at the y of at, then posts a PositionCheck with
		// no spawner on the NeoForge bus and returns the result the listeners leave.
		mob.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
		return NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, reason, null)).getResult();
	}

	@Test
	void trackedSiteRefusesNaturalHostilesAndTheOwnerTallyCountsPlacedBlocks() {
		ServerLevel level = site(2, "guard.nbt");
		BuilderProject p = chest(level, HOME, "guard.nbt", 18);
		UUID owner = UUID.randomUUID();
		p.chest().setOwner(owner);
		Creeper creeper = new Creeper(EntityType.Builder.of(Creeper::new, MobCategory.MONSTER).build(), level);
		p.play();
		// Thirty ticks after play are enough for the site to be tracked.
		run(level, 30, t -> false, p);
		assertTrue(BuilderUnattended.tracked(level, HOME));
		// A natural spawn above the hut at MIN+(1,3,1) fails. A spawner spawn there, and a natural
		// spawn 25 blocks east, are left at DEFAULT.
		assertEquals(MobSpawnEvent.PositionCheck.Result.FAIL, spawn(level, creeper, MIN.offset(1, 3, 1), EntitySpawnReason.NATURAL));
		assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT, spawn(level, creeper, MIN.offset(1, 3, 1), EntitySpawnReason.SPAWNER));
		assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT, spawn(level, creeper, MIN.offset(25, 0, 0), EntitySpawnReason.NATURAL));
		assertTrue(run(level, 2000, t -> "finished".equals(p.statusMsg), p));
		assertFalse(BuilderUnattended.tracked(level, HOME));
		// Once the build finishes, the same natural spawn is no longer refused.
		assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT, spawn(level, creeper, MIN.offset(1, 3, 1), EntitySpawnReason.NATURAL));
		// Adding 0 returns the owner's tally unchanged: 18, the number of blocks placed.
		assertEquals(18, BuilderTally.get(level.getServer()).add(owner, 0));
	}

	@Test
	void nbtwScaffoldMarkersArePlacedAsWritten() throws IOException {
		ServerLevel level = site(2, "marked.nbtw");
		Path file = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve(OWNER).resolve("marked.nbtw");
		CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()), marks = new CompoundTag();
		// The marker tag gives an origin of 0,0,0 and a build size of 3 by 2 by 3, matching the
		// saved hut.
		marks.putInt("format", NbtwScaffold.FORMAT);
		marks.putIntArray("origin", new int[] { 0, 0, 0 });
		marks.putIntArray("buildSize", new int[] { 3, 2, 3 });
		ListTag external = new ListTag();
		// Three marks form a column at (-2, 0 to 2, 1) from the origin, and a fourth stands alone
		// at (-2,0,4).
		for (int y = 0; y < 3; y++)
			external.add(new IntArrayTag(new int[] { -2, y, 1 }));
		external.add(new IntArrayTag(new int[] { -2, 0, 4 }));
		marks.put("ScaffoldExternal", external);
		root.put(NbtwScaffold.KEY, marks);
		// The marks are written back into the same compressed file before the chest reads the
		// blueprint.
		NbtIo.writeCompressed(root, file);
		// the ground under the first piece sank a block; the terrain rose where the last one stands
		level.setBlock(MIN.offset(-2, -1, 1), Blocks.AIR.defaultBlockState(), 3);
		level.setBlock(MIN.offset(-2, -2, 1), Blocks.STONE.defaultBlockState(), 3);
		level.setBlock(MIN.offset(-2, 0, 4), Blocks.STONE.defaultBlockState(), 3);
		BuilderProject p = chest(level, HOME, "marked.nbtw", 18);
		golem(level, HOME);
		p.play();
		// top is the highest marked cell, two blocks up the column.
		BlockPos top = MIN.offset(-2, 2, 1);
		// the file's scaffolding goes up layer by layer: never over the top layer
		assertTrue(run(level, 20000, t -> count(level, AllBlocks.BUILDER_SCAFFOLD::has, MIN.offset(-2, -1, 1), top) == 3, p));
		// The plan holds the marked column extended down to the sunk floor at y = -1, and omits
		// the lone mark at (-2,0,4) where stone now stands.
		assertEquals(Set.of(MIN.offset(-2, -1, 1), MIN.offset(-2, 0, 1), MIN.offset(-2, 1, 1), top), p.sitePlan);
		// Exactly one marked cell is counted as buried and one ground fill is added, one for each
		// terrain change above.
		assertEquals(1, p.fileBuried);
		assertEquals(1, p.fileGroundFill);
		// At the moment three cells in the column hold scaffold, the top cell is still empty.
		assertFalse(AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(top)));
		assertTrue(run(level, 20000, t -> "finished".equals(p.statusMsg), p));
		assertEquals(18, count(level, s -> AllBlocks.ANDESITE_CASING.has(s), MIN, MIN.offset(2, 1, 2)));
		assertEquals(0, count(level, AllBlocks.BUILDER_SCAFFOLD::has, MIN.offset(-2, -1, 1), top));
	}

	static ServerLevel floor() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// This floor covers x and z from -15 to 29 at y = 0.
		for (int x = -15; x < 30; x++)
			for (int z = -15; z < 30; z++)
				level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
		return level;
	}

	@Test
	void siteScaffoldRingsTallBuildsOnlyBottomUpAndOutsideTheBlocks() {
		ServerLevel level = floor();
		// A box three blocks high gets an empty plan, while the same footprint seven high gets
		// one.
		assertTrue(BuilderSiteScaffold.plan(level, new BoundingBox(10, 1, 10, 12, 3, 12), p -> false).isEmpty());
		BoundingBox box = new BoundingBox(10, 1, 10, 12, 7, 12);
		Set<BlockPos> plan = BuilderSiteScaffold.plan(level, box, p -> false);
		// Cells two blocks out from the box's min corner appear at the bottom and the top, plus
		// (11,7,8) mid-side at the top, but (11,2,8) is left out.
		assertTrue(plan.contains(new BlockPos(8, 1, 8)) && plan.contains(new BlockPos(8, 7, 8)) && plan.contains(new BlockPos(11, 7, 8)));
		assertFalse(plan.contains(new BlockPos(11, 2, 8)));
		int y = Integer.MIN_VALUE;
		// The plan iterates in non-decreasing y, and none of its cells lies inside the box.
		for (BlockPos cell : plan) {
			assertFalse(box.isInside(cell));
			assertTrue(cell.getY() >= y);
			y = cell.getY();
		}
		BoundingBox wide = new BoundingBox(10, 1, 10, 24, 7, 24);
		// (19,19) lies inside the wide box's footprint: the plan includes that column when the
		// predicate accepts every cell, and lacks it when the predicate refuses all.
		assertTrue(BuilderSiteScaffold.plan(level, wide, p -> true).containsAll(List.of(new BlockPos(19, 1, 19), new BlockPos(19, 7, 19))));
		assertFalse(BuilderSiteScaffold.plan(level, wide, p -> false).contains(new BlockPos(19, 1, 19)));
	}

	@Test
	void routeWalksOnTheFloorAndClimbsAWallOnlyWhereItMay() {
		ServerLevel level = floor();
		BlockPos from = new BlockPos(0, 1, 0), to = new BlockPos(6, 1, 0);
		var walk = BuilderRoute.plan(level, from, to, to::equals, p -> true, null);
		assertEquals(to, walk.getLast().cell());
		assertTrue(walk.stream().allMatch(st -> st.kind() == BuilderRoute.Kind.WALK));
		// A stone wall two blocks high across x = 3, the whole width of the floor, leaves no way
		// round it.
		for (int z = -15; z < 30; z++)
			for (int h = 1; h <= 2; h++)
				level.setBlock(new BlockPos(3, h, z), Blocks.STONE.defaultBlockState(), 3);
		// With the extra argument 2 the route climbs the wall. With a predicate that refuses every
		// cell, or without that argument, plan returns null.
		var climb = BuilderRoute.plan(level, from, to, to::equals, p -> true, null, 2);
		assertTrue(climb.stream().anyMatch(st -> st.kind() == BuilderRoute.Kind.CLIMB));
		assertEquals(to, climb.getLast().cell());
		assertEquals(null, BuilderRoute.plan(level, from, to, to::equals, p -> false, null, 2));
		assertEquals(null, BuilderRoute.plan(level, from, to, to::equals, p -> true, null));
	}

	@Test
	void accessPlanPutsColumnsUnderBlocksOutOfReach() {
		ServerLevel level = floor();
		// A one-block column running from y 1 to 9.
		BoundingBox box = new BoundingBox(10, 1, 10, 10, 9, 10);
		// The state function makes every cell inside the box stone and every other cell air.
		BuilderAccessPlan.Result r = BuilderAccessPlan.plan(level, box, Set.of(), p -> box.isInside(p) ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState());
		assertTrue(r.unreachedBefore() > 0 && r.columns() > 0);
		assertEquals(0, r.unreachedAfter());
		assertTrue(r.pieces().stream().noneMatch(box::isInside));
		// A column two blocks high is reachable as it stands, so no pieces are planned.
		BuilderAccessPlan.Result low = BuilderAccessPlan.plan(level, new BoundingBox(10, 1, 10, 10, 2, 10), Set.of(), p -> Blocks.STONE.defaultBlockState());
		assertEquals(0, low.unreachedBefore());
		assertTrue(low.pieces().isEmpty());
	}

	@Test
	void siteOutOfEveryPlayersReachKeepsTickingUnattended() {
		ServerLevel level = site(2, "unattended.nbt");
		// A simulation distance of 2 chunks keeps the near player's reach small.
		level.simulationDistance = 2;
		BuilderProject p = chest(level, HOME, "unattended.nbt", 18);
		ServerPlayer near = new ServerPlayer(level);
		near.setPos(HOME.getX(), HOME.getY(), HOME.getZ());
		level.getServer().getPlayerList().getPlayers().add(near);
		p.play();
		// One chest tick after play, before the counter is sampled.
		p.chest().tick();
		int driven = BuilderUnattended.driven;
		// run gets no chests here, so only the server ticks. With a player beside the site, the
		// unattended counter does not move.
		run(level, 100, t -> false);
		assertEquals(driven, BuilderUnattended.driven);
		// Moved 100 blocks east, the player is out of reach, and server ticks alone carry the site
		// to all 18 placements.
		near.setPos(HOME.getX() + 100, HOME.getY(), HOME.getZ());
		assertTrue(run(level, 2000, t -> "finished".equals(p.statusMsg)));
		assertTrue(BuilderUnattended.driven > driven);
		// A chunk ticket stays on HOME's chunk.
		assertTrue(level.getChunkSource().tickets.containsKey(ChunkPos.containing(HOME)));
		assertEquals(18, p.placed);
	}

	@Test
	void aBlockCountsAsPlacedWhateverItsNeighboursJoinedButNotTurnedOrHalved() {
		BlockState stairs = Blocks.OAK_STAIRS.defaultBlockState();
		// A stair whose shape changed to an inner corner still counts as the same block.
		assertTrue(BuilderProject.sameBlock(stairs.setValue(net.minecraft.world.level.block.StairBlock.SHAPE, net.minecraft.world.level.block.state.properties.StairsShape.INNER_LEFT), stairs));
		// A stair facing another way, and a top slab against a bottom one, do not.
		assertFalse(BuilderProject.sameBlock(stairs.setValue(net.minecraft.world.level.block.StairBlock.FACING, Direction.EAST), stairs));
		assertFalse(BuilderProject.sameBlock(Blocks.OAK_SLAB.defaultBlockState().setValue(net.minecraft.world.level.block.SlabBlock.TYPE, net.minecraft.world.level.block.state.properties.SlabType.TOP), Blocks.OAK_SLAB.defaultBlockState()));
		// Air never matches, not even air.
		assertFalse(BuilderProject.sameBlock(Blocks.AIR.defaultBlockState(), Blocks.AIR.defaultBlockState()));
	}
}
