package mod.workling.infrastructure.gametest.tests;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import mod.workling.AllBlocks;
import mod.workling.AllCreativeModeTabs;
import mod.workling.AllDataComponents;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.BuilderAccessPlan;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderSiteScaffold;
import mod.workling.content.equipment.andesiteGolem.BuilderSpawnGuard;
import mod.workling.content.equipment.symmetryWand.SymmetryWandItem;
import mod.workling.content.schematics.NbtwScaffold;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.content.schematics.SchematicPrinter;
import mod.workling.foundation.recipe.RecipeAccessors;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * Beta-14:
 *
 * <ul>
 *   <li>a .nbtw says what is scaffolding, and the file as written is what is planned;</li>
 *   <li>a turned or mirrored blueprint turns its scaffolding with it;</li>
 *   <li>the scaffolding goes up layer by layer, never over the layer being built;</li>
 *   <li>husks ignore a working Builder, and no mob spawns naturally on the site;</li>
 *   <li>the scaffolding is a light source, the wand is only for commands, and a double working slab drops two.</li>
 * </ul>
 *
 * <p>The site test runs on a hut with uneven ground around it: a pit under a scaffolding corner that
 * must be filled down to its floor, and a rise that must be left out.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta14 {

	static final BlockPos HUT = TestRelease027Beta8.HUT;
	/** A pit under a scaffolding corner. */
	static final BlockPos PIT = HUT.offset(-2, 0, -2);
	/** A rise of the terrain under the scaffolding ring. */
	static final BlockPos MOUND = HUT.offset(8, 0, 4);
	static final int CATHEDRAL_RANGE = 2814;

	/**
	 * Writes the build with its planned scaffolding as a .nbtw (origin, build size and both
	 * scaffolding lists) and clears every block of it again, so the reading cannot be
	 * satisfied by the world.
	 */
	static BlockPos writeNbtw(WorklingGameTestHelper helper, Map<BlockPos, BlockState> build,
							   BlockPos min, BlockPos max, String file) {
		ServerLevel level = helper.getLevel();
		// The build box in absolute coordinates; any position the map does not hold reads as air.
		BoundingBox b = BoundingBox.fromCorners(helper.absolutePos(min), helper.absolutePos(max));
		Map<BlockPos, BlockState> abs = new HashMap<>();
		build.forEach((pos, state) -> abs.put(helper.absolutePos(pos), state));
		Function<BlockPos, BlockState> schematic = pos -> abs.getOrDefault(pos, Blocks.AIR.defaultBlockState());

		// Scaffolding may only stand where the schematic is air, so no external piece takes the
		// place of a hut block.
		Set<BlockPos> external = BuilderSiteScaffold.plan(level, b, pos -> schematic.apply(pos).isAir());
		BuilderAccessPlan.Result access = BuilderAccessPlan.plan(level, b, external, schematic);
		List<BlockPos> pieces = new ArrayList<>(external);
		pieces.addAll(access.pieces());
		// The file must hold every piece, so its box grows to cover the scaffolding.
		BoundingBox box = b;
		for (BlockPos pos : pieces) {
			box = box.encapsulate(pos);
		}
		// The exported file starts at this corner, not at the build's minimum. If the scaffolding
		// reaches 2 blocks past the build on the low x and z sides, the build sits at (2, 0, 2)
		// inside the file.
		BlockPos corner = new BlockPos(box.minX(), box.minY(), box.minZ());

		abs.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS));
		// The pieces go in after the build, so where a piece and a build block share a position,
		// the export holds the scaffold block.
		pieces.forEach(pos -> level.setBlock(pos, AllBlocks.BUILDER_SCAFFOLD.getDefaultState(), Block.UPDATE_CLIENTS));

		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest");
		SchematicExport.saveSchematic(dir, file, true, level, corner,
				new BlockPos(box.maxX(), box.maxY(), box.maxZ()));

		// Clear the level again, the build is only to be read from the file.
		abs.keySet().forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS));
		// The pieces are cleared too, so the plan checks below can only be met by the file's
		// lists.
		pieces.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS));

		try {
			// The export writes a plain .nbt. It is read back, given the "workling" compound and
			// written out under .nbtw. The .nbt is then deleted, so this name only leaves a .nbtw.
			Path nbt = dir.resolve(file + ".nbt");
			CompoundTag root = NbtIo.readCompressed(nbt, NbtAccounter.unlimitedHeap());
			CompoundTag w = new CompoundTag();
			w.putInt("format", 1);
			// This is the build's offset inside the file; the cathedral test expects (2, 0, 2) for
			// its reference file.
			BlockPos origin = new BlockPos(b.minX(), b.minY(), b.minZ()).subtract(corner);
			w.putIntArray("origin", new int[]{origin.getX(), origin.getY(), origin.getZ()});
			w.putIntArray("buildSize", new int[]{b.getXSpan(), b.getYSpan(), b.getZSpan()});
			w.put("ScaffoldExternal", positions(external, corner));
			w.put("ScaffoldInner", positions(access.pieces(), corner));
			// The cathedral test requires this count of unreached pieces to be 0 when read back.
			w.putInt("unreached", access.unreachedAfter());
			root.put("workling", w);
			NbtIo.writeCompressed(root, dir.resolve(file + ".nbtw"));
			Files.deleteIfExists(nbt);
		} catch (IOException e) {
			helper.fail("could not write the .nbtw: " + e);
		}
		// This is the file's corner, relative to the test. The blueprint must be anchored here,
		// not at the build's minimum, or every piece lands offset by the origin.
		return helper.relativePos(corner);
	}

	/**
	 * Writes each piece as three ints relative to the file corner; a piece at corner + (0, 3, 1)
	 * is stored as [0, 3, 1].
	 */
	private static ListTag positions(Collection<BlockPos> pieces, BlockPos corner) {
		ListTag list = new ListTag();
		for (BlockPos pos : pieces) {
			BlockPos p = pos.subtract(corner);
			list.add(new IntArrayTag(new int[]{p.getX(), p.getY(), p.getZ()}));
		}
		return list;
	}

	static ItemStack blueprint(WorklingGameTestHelper helper, String file, BlockPos anchor) {
		ItemStack blueprint = SchematicItem.create(helper.getLevel(), file + ".nbtw", "BuilderTest");
		// Marking it deployed with an anchor lets the printer place it at that spot directly.
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(anchor));
		return blueprint;
	}

	/**
	 * The hut on ground with a pit under a scaffolding corner and a rise under the ring, judged by
	 * the file's own reading of the plan and by observation of the world.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 24_000)
	public static void builderNbtwLayerByLayerUnevenGround(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
		Map<BlockPos, BlockState> build = TestRelease027Beta8.hut();
		BlockPos max = HUT.offset(6, 6, 6);
		BlockPos corner = writeNbtw(helper, build, HUT, max, "builder_beta14_hut");

		// The pit goes two blocks down to a stone floor.
		helper.setBlock(PIT.below(), Blocks.AIR.defaultBlockState());
		helper.setBlock(PIT.below(2), Blocks.AIR.defaultBlockState());
		helper.setBlock(PIT.below(3), Blocks.STONE.defaultBlockState());
		// The terrain rising under the ring must stay as it is.
		helper.setBlock(MOUND, Blocks.STONE.defaultBlockState());

		ItemStack blueprint = blueprint(helper, "builder_beta14_hut", corner);
		TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 2, blueprint, build, HUT, max,
				TestRelease027Beta8.HOMES, owner);
		BuilderProject p = site.project();
		int[] c = TestRelease027Beta9.watch(helper, site);
		int bottom = helper.absolutePos(HUT).getY();
		// [0] is the highest standing piece at the first sample after a block is placed, with
		// MIN_VALUE meaning not yet recorded. [1] counts sampled ticks. [2] makes the plan checks
		// run once.
		int[] seen = {Integer.MIN_VALUE, 0, 0};

		helper.onEachTick(() -> {
			// Before the printer is loaded and the site planned, the plan sets and the file counts
			// are not ready to judge.
			if (!p.printer.isLoaded() || !p.sitePlanned) {
				return;
			}
			if (seen[2] == 0) {
				seen[2] = 1;
				if (!p.fileScaffold()) {
					site.wrong().add("the .nbtw was not read as one");
				}
				// Nothing of the file's own scaffolding is a block the hut needs.
				if (p.toPlace != build.size()) {
					site.wrong().add("the build's total counts the scaffolding: " + p.toPlace
							+ " (the hut has " + build.size() + ")");
				}
				for (Object2IntMap.Entry<Item> e : p.checklist.required.object2IntEntrySet()) {
					if (e.getKey() == Items.AIR
							|| BuiltInRegistries.ITEM.getKey(e.getKey()).getPath().contains("scaffolding")) {
						site.wrong().add("scaffolding in the materials: " + e.getKey());
					}
				}
				// The plan must equal the file's pieces, less those buried in terrain, plus the
				// ground fill added below hanging corners.
				int planned = p.sitePlan.size() + p.accessPlan.size();
				if (planned != p.fileExternal + p.fileInner - p.fileBuried + p.fileGroundFill) {
					site.wrong().add("the plan is not the file's: " + planned + " pieces for "
							+ p.fileExternal + "+" + p.fileInner + " in the file, "
							+ p.fileBuried + " buried, " + p.fileGroundFill + " added");
				}
				// The corner over the pit begins two blocks short of the ground, the plan
				// must bring scaffolding down to the floor all by itself.
				if (p.fileGroundFill != 2
						|| !p.sitePlan.contains(helper.absolutePos(PIT.below()))
						|| !p.sitePlan.contains(helper.absolutePos(PIT.below(2)))) {
					site.wrong().add("the corner over the pit was not completed down to its floor: "
							+ p.fileGroundFill + " added");
				}
				if (p.fileBuried < 1 || p.sitePlan.contains(helper.absolutePos(MOUND))) {
					site.wrong().add("the piece where the terrain rises was not left out: "
							+ p.fileBuried);
				}
			}
			// The scans run only every fifth tick, so a piece that stands only between two samples
			// is not seen.
			if (helper.getTick() % 5 != 0) {
				return;
			}
			seen[1]++;

			// No standing piece is over the layer being built; the highest one is kept for the
			// moment the first block is placed.
			int highest = Integer.MIN_VALUE;
			for (Set<BlockPos> plan : List.of(p.sitePlan, p.accessPlan)) {
				for (BlockPos pos : plan) {
					if (!AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos))) {
						continue;
					}
					highest = Math.max(highest, pos.getY());
					// Messages are capped at five so one bad layer does not flood the list.
					if (pos.getY() > p.scaffoldCeiling && site.wrong().size() < 5) {
						site.wrong().add("a piece at " + helper.relativePos(pos) + " went up over the layer"
								+ " being built (" + (p.scaffoldCeiling - bottom) + " up)");
					}
				}
			}
			// This is recorded only once, at the first sample where a block has been placed.
			if (seen[0] == Integer.MIN_VALUE && p.placed > 0) {
				seen[0] = highest;
			}

			if (!p.placementDone) {
				// The scan covers 4 blocks beyond the hut on each side and 6 above its top. Stray
				// pieces are only reported once stage is at least 3.
				for (BlockPos pos : BlockPos.betweenClosed(helper.absolutePos(HUT.offset(-4, 0, -4)),
						helper.absolutePos(max.offset(4, 6, 4)))) {
					if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)) && !p.isPlanned(pos)
							&& p.stage >= 3 && site.wrong().size() < 5) {
						site.wrong().add("a piece the file does not have: " + helper.relativePos(pos));
					}
				}
			}
		});

		helper.succeedWhen(() -> {
			TestRelease027Beta9.assertBuilt(helper, site, c);
			// At the first placed block no piece stood over the hut's bottom layer.
			if (seen[0] > bottom) {
				helper.fail("the scaffolding was all up before the build (" + (seen[0] - bottom)
						+ " up at its first block)");
			}
			for (BlockPos pos : List.of(PIT.below(), PIT.below(2))) {
				if (AllBlocks.BUILDER_SCAFFOLD.has(helper.getBlockState(pos))) {
					helper.fail("a piece in the pit stayed up: " + pos);
				}
			}
			if (!helper.getBlockState(MOUND).is(Blocks.STONE)) {
				helper.fail("the rise under the ring was taken away");
			}
			// The hut spans HUT to HUT + 6 in height, which is 7 layers, so each must have been
			// started on its own.
			if (p.layersStarted < 7) {
				helper.fail("not layer by layer: " + p.layersStarted + " layers");
			}
			Workling.LOGGER.warn("[beta14-nbtw] hut built at tick {}: file {}+{} pieces, {} added in the pit,"
							+ " {} left out, {} layers ({} waited for their scaffolding), highest piece at the"
							+ " first block {} up",
					helper.getTick(), p.fileExternal, p.fileInner, p.fileGroundFill, p.fileBuried,
					p.layersStarted, p.layersWaited, seen[0] - bottom);
		});
	}

	/** The rotation and the mirror the blueprint item is turned with move the file's scaffolding too. */
	@GameTest(template = "vault_platform", timeoutTicks = 40)
	public static void builderNbtwTurnedWithTheBlueprint(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		Map<BlockPos, BlockState> build = TestRelease027Beta8.hut();
		BlockPos corner = writeNbtw(helper, build, HUT, HUT.offset(6, 6, 6), "builder_beta14_turned");

		// Three rotations times two mirrors gives six loads, each with its own printer and
		// blueprint.
		for (Rotation rotation : List.of(Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180)) {
			for (Mirror mirror : List.of(Mirror.NONE, Mirror.FRONT_BACK)) {
				ItemStack blueprint = blueprint(helper, "builder_beta14_turned", corner);
				blueprint.set(AllDataComponents.SCHEMATIC_ROTATION, rotation);
				blueprint.set(AllDataComponents.SCHEMATIC_MIRROR, mirror);

				SchematicPrinter printer = new SchematicPrinter();
				printer.loadSchematic(blueprint, level, true);
				if (!printer.isNbtw()) {
					helper.fail("not read as a .nbtw (" + rotation + ", " + mirror + ")");
				}

				// Where the template places its scaffolding with the blueprint's settings is
				// where the printer must read the pieces.
				StructureTemplate template = SchematicItem.loadSchematic(level, blueprint);
				StructurePlaceSettings settings = SchematicItem.getSettings(blueprint, false);
				Set<BlockPos> expected = new HashSet<>();
				BlockPos anchor = helper.absolutePos(corner);
				// filterBlocks applies the blueprint's rotation and mirror, so these are the
				// turned positions relative to the anchor.
				for (StructureTemplate.StructureBlockInfo info : template.filterBlocks(BlockPos.ZERO, settings,
						AllBlocks.BUILDER_SCAFFOLD.get())) {
					expected.add(info.pos().offset(anchor));
				}
				Set<BlockPos> read = new HashSet<>(printer.nbtwExternal());
				read.addAll(printer.nbtwInner());

				// An empty expectation is refused, since it would otherwise equal an empty read
				// and pass.
				if (expected.isEmpty() || !expected.equals(read)) {
					helper.fail("the pieces were not turned with the blueprint (" + rotation + ", " + mirror
							+ "): " + read.size() + " read, " + expected.size() + " in the file");
				}
				// A piece of scaffolding left in the schematic is something to place.
				for (BlockPos pos : read) {
					// Pieces read as scaffolding must show as air in the schematic, or the printer
					// would place them as build blocks.
					if (!printer.schematicStateAt(pos).isAir()) {
						helper.fail("a piece is still in the schematic at " + pos
								+ " (" + rotation + ", " + mirror + ")");
					}
				}
				// The turned file still holds every block the hut does.
				int blocks = printer.countBlockRequirements((p, state, be) -> true);
				if (blocks != build.size()) {
					helper.fail("the schematic has " + blocks + " blocks to place, the hut "
							+ build.size() + " (" + rotation + ")");
				}
			}
		}
		helper.succeed();
	}

	/** A plain .nbt is not read as a .nbtw, and the table takes both file types. */
	@GameTest(template = "vault_platform", timeoutTicks = 40)
	public static void builderNbtStillPlansItsOwn(WorklingGameTestHelper helper) {
		Map<BlockPos, BlockState> build = TestRelease027Beta8.hut();
		ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, HUT, HUT.offset(6, 6, 6),
				"builder_beta14_plain");
		SchematicPrinter printer = new SchematicPrinter();
		printer.loadSchematic(blueprint, helper.getLevel(), true);
		// Both the flag and the external list are checked, so a plain file may not carry pieces
		// either.
		if (printer.isNbtw() || !printer.nbtwExternal().isEmpty()) {
			helper.fail("a .nbt was read as a .nbtw");
		}
		// The check is by file name only: .nbt and .nbtw must be accepted, and .schem refused.
		if (!SchematicItem.isSchematicFile("a.nbt") || !SchematicItem.isSchematicFile("a.nbtw")
				|| SchematicItem.isSchematicFile("a.schem")) {
			helper.fail("the table's file types are not .nbt and .nbtw");
		}
		helper.succeed();
	}

	/**
	 * The cathedral .nbtw out of nbtw-ref: 3068 pieces around the build and 122 inner ones,
	 * read as written. Five Builders must get the first layers up; only the start is judged,
	 * not a finished cathedral.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 60_000, isolatedRange = 2814)
	public static void builderNbtwCathedralFirstLayers(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		// The reference file uses blocks from Workling: Moreblocks; without them the test fails at
		// once.
		if (!BuiltInRegistries.BLOCK.containsKey(Identifier.fromNamespaceAndPath("workling_moreblocks",
				"cut_scorchia_bricks"))) {
			helper.fail("Workling: Moreblocks is not installed in this run");
			return;
		}
		String name = "gothic_cathedral_v2_0-workling.nbtw";
		if (!Files.exists(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest").resolve(name))) {
			helper.fail("copy nbtw-ref/" + name + " to the uploaded schematics (BuilderTest)");
			return;
		}

		// The owner is registered with the player list so it can be found by its UUID.
		ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.CREATIVE);
		level.getServer().getPlayerList().getPlayersByUUID().put(owner.getUUID(), owner);

		// Build minimum of the cathedral site; the blueprint is anchored here, not at a file
		// corner.
		BlockPos min = new BlockPos(16, 1, 16);
		// Open the ground around the site; it is released once the first layers stand.
		Runnable release = TestRelease027Beta9.openGround(helper, new BlockPos(-8, 0, -8), new BlockPos(71, 0, 67), 48);

		ItemStack blueprint = SchematicItem.create(level, name, "BuilderTest");
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(min));

		List<BlockPos> homes = List.of(new BlockPos(4, 1, 4), new BlockPos(4, 1, 8), new BlockPos(2, 1, 6),
				new BlockPos(4, 1, 1), new BlockPos(2, 1, 2));
		TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 5, blueprint, Map.of(), min,
				min.offset(46, 31, 42), homes, owner);
		BuilderProject p = site.project();
		TestRelease027Beta9.watch(helper, site);
		int[] seen = {0, 0};

		helper.onEachTick(() -> {
			if (!p.printer.isLoaded() || !p.sitePlanned) {
				return;
			}
			if (seen[0] == 0) {
				seen[0] = 1;
				NbtwScaffold file = p.printer.nbtw();
				// 3068 external plus 122 inner pieces is the 3190 used in the plan check below.
				if (file == null || file.external().size() != 3068 || file.inner().size() != 122
						|| file.unreached() != 0 || !file.origin().equals(new BlockPos(2, 0, 2))) {
					site.wrong().add("the reference file was not read as written: " + file);
				}
				if (p.toPlace != 5757) {
					site.wrong().add("the total is not the cathedral's 5757 blocks: " + p.toPlace);
				}
				// The plan is the file's own: no access columns of its own, every piece of the
				// file but the buried ones, plus the ground fill.
				if (p.accessColumns != 0
						|| p.accessPlan.size() + p.sitePlan.size()
							!= 3190 - p.fileBuried + p.fileGroundFill) {
					site.wrong().add("the plan is not the file's: " + p.sitePlan.size() + " + "
							+ p.accessPlan.size() + ", " + p.accessColumns + " columns of its own");
				}
				Workling.LOGGER.warn("[beta14-cathedral] loaded at tick {}: total {}, plan {} + {},"
								+ " ground fill {}, buried {}, materials {} kinds",
						helper.getTick(), p.toPlace, p.sitePlan.size(), p.accessPlan.size(),
						p.fileGroundFill, p.fileBuried, p.checklist.required.size());
			}
			// The ceiling scan runs every 20 ticks because the cathedral's plan holds thousands of
			// pieces.
			if (helper.getTick() % 20 != 0) {
				return;
			}
			for (Set<BlockPos> plan : List.of(p.sitePlan, p.accessPlan)) {
				for (BlockPos pos : plan) {
					// Only pieces above the layer being built are of interest; the rest may stand.
					if (pos.getY() <= p.scaffoldCeiling) {
						continue;
					}
					if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos)) && site.wrong().size() < 5) {
						site.wrong().add("a piece over the layer being built: " + helper.relativePos(pos));
					}
				}
			}
		});

		helper.succeedWhen(() -> {
			for (String w : site.wrong()) {
				helper.fail(w);
			}
			int bottom = helper.absolutePos(min).getY();
			// Success needs the ceiling at least 3 blocks above the site's bottom and at least one
			// block placed.
			if (p.scaffoldCeiling < bottom + 3 || p.placed < 1) {
				helper.fail("layers built: up to " + (p.scaffoldCeiling - bottom) + ", placed " + p.placed);
			}
			// The ground opened for the site is given back only once the checks above have passed.
			release.run();
			level.getServer().getPlayerList().getPlayersByUUID().remove(owner.getUUID(), owner);
			Workling.LOGGER.warn("[beta14-cathedral] first layers at tick {}: placed {}/{}, ceiling {} up,"
							+ " pieces standing {}, layers {} ({} waited)",
					helper.getTick(), p.placed, p.toPlace, p.scaffoldCeiling - bottom, p.scaffolds.size(),
					p.layersStarted, p.layersWaited);
		});
	}

	/**
	 * A husk never keeps a working Builder as its target, and natural spawns are stopped on the
	 * running site, but not away from it and not from a spawner.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 4000)
	public static void builderIgnoredAndNoSpawnOnSite(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
		Map<BlockPos, BlockState> build = TestRelease027Beta8.hut();
		BlockPos max = HUT.offset(6, 6, 6);
		ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, HUT, max, "builder_beta14_mobs");
		TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 1, blueprint, build, HUT, max,
				TestRelease027Beta8.HOMES, owner);
		BuilderProject p = site.project();
		// Single-element arrays let the tick lambda keep state across ticks.
		Monster[] husk = {null};
		int[] watched = {0, 0};

		helper.onEachTick(() -> {
			BuilderGolem golem = TestRelease027Beta13Access.golems(site).isEmpty() ? null
					: TestRelease027Beta13Access.golems(site).get(0);
			if (golem == null || !golem.hasBuildWork()) {
				return;
			}
			// The husk is spawned on the first tick the Builder has build work, 2 blocks along +x
			// from it, and is handed it as target.
			if (husk[0] == null) {
				husk[0] = (Monster) helper.spawn(EntityTypes.HUSK,
						helper.relativePos(golem.blockPosition()).offset(2, 0, 0));
				// It is kept persistent so it cannot despawn during the watch.
				husk[0].setPersistenceRequired();
				husk[0].setTarget(golem);
				return;
			}
			watched[0]++;
			// Every watched tick with the Builder as target is counted; the test needs this to
			// stay 0.
			if (husk[0].getTarget() == golem) {
				watched[1]++;
			}
			// Keep handing the husk the Builder as its target.
			if (watched[0] % 40 == 0) {
				husk[0].setTarget(golem);
			}
		});

		helper.succeedWhen(() -> {
			// At least 400 watched ticks are needed for the count above to mean anything.
			if (watched[0] < 400) {
				helper.fail("watched " + watched[0] + " ticks");
			}
			if (watched[1] > 0) {
				helper.fail("the husk had the working Builder as its target for " + watched[1] + " ticks");
			}
			BlockPos inside = helper.absolutePos(HUT.offset(3, 1, 3));
			// This spot on the ground is 2 blocks outside the hut's low x side, where the
			// scaffolding ring stands.
			BlockPos ring = helper.absolutePos(HUT.offset(-2, 0, 3));
			// This spot is 34 blocks past the hut's middle column along x, which is 31 blocks past
			// its far edge.
			BlockPos away = helper.absolutePos(HUT.offset(3, 0, 3)).offset(34, 0, 0);
			if (!p.underConstruction() || !BuilderSpawnGuard.onSite(level, inside)
					|| !BuilderSpawnGuard.onSite(level, ring)) {
				helper.fail("the running site is not guarded against spawns");
			}
			if (BuilderSpawnGuard.onSite(level, away)) {
				helper.fail("a spot 30 blocks away counts as the site");
			}
			// A natural spawn must fail on the site, must not fail away from it, and a spawner on
			// the site must not fail.
			if (spawnResult(level, inside, EntitySpawnReason.NATURAL) != MobSpawnEvent.PositionCheck.Result.FAIL) {
				helper.fail("a zombie may spawn naturally inside the site");
			}
			if (spawnResult(level, away, EntitySpawnReason.NATURAL) == MobSpawnEvent.PositionCheck.Result.FAIL) {
				helper.fail("a zombie may not spawn naturally away from the site");
			}
			if (spawnResult(level, inside, EntitySpawnReason.SPAWNER) == MobSpawnEvent.PositionCheck.Result.FAIL) {
				helper.fail("a spawner on the site was stopped");
			}
			husk[0].discard();
		});
	}

	/** What the spawn position check answers for a zombie at the given spot. */
	static MobSpawnEvent.PositionCheck.Result spawnResult(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
		// The zombie only exists to carry the event. It is centred on the block and discarded
		// before the result is returned.
		Zombie zombie = EntityTypes.ZOMBIE.create(level, reason);
		zombie.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		MobSpawnEvent.PositionCheck event = new MobSpawnEvent.PositionCheck(zombie, level, reason, null);
		NeoForge.EVENT_BUS.post(event);
		zombie.discard();
		return event.getResult();
	}

	/** The scaffolding emits light, so a dark building site is lit. */
	@GameTest(template = "vault_platform", timeoutTicks = 60)
	public static void builderScaffoldingLight(WorklingGameTestHelper helper) {
		BlockPos at = new BlockPos(5, 1, 5);
		// Both BOTTOM states must emit light 5.
		for (boolean bottom : new boolean[]{false, true}) {
			if (AllBlocks.BUILDER_SCAFFOLD.getDefaultState()
					.setValue(BlockStateProperties.BOTTOM, bottom).getLightEmission() != 5) {
				helper.fail("the scaffolding's light is not 5 (bottom " + bottom + ")");
			}
		}
		helper.setBlock(at, AllBlocks.BUILDER_SCAFFOLD.getDefaultState());
		helper.succeedWhen(() -> {
			// At a light source, block light equals its emission, so the piece's own position must
			// read 5.
			int light = helper.getLevel().getBrightness(LightLayer.BLOCK, helper.absolutePos(at));
			if (light != 5) {
				helper.fail("block light at the piece " + light);
			}
		});
	}

	/** The wand of symmetry is not craftable anywhere, and only comes with /give. */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void symmetryWandOnlyByCommand(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		SymmetryWandItem wand = AllItems.WAND_OF_SYMMETRY.get();
		// Every loaded recipe is checked, whatever its type.
		for (RecipeHolder<?> holder : level.recipeAccess().getRecipes()) {
			if (RecipeAccessors.result(holder.value(), level).is(wand)) {
				helper.fail("a recipe still makes the wand: " + holder.id());
			}
		}
		// Hidden means the wand is not in the creative tab, and is still registered for /give.
		if (!AllCreativeModeTabs.isHiddenFromCreativeTabs(wand)) {
			helper.fail("the wand is in the creative tab");
		}
		if (!new ItemStack(wand).is(Tags.Items.HIDDEN_FROM_RECIPE_VIEWERS)) {
			helper.fail("the wand is not hidden from recipe viewers");
		}
		if (!BuiltInRegistries.ITEM.containsKey(
				Identifier.fromNamespaceAndPath("workling", "wand_of_symmetry"))) {
			helper.fail("the wand is no longer registered (/give)");
		}
		helper.succeed();
	}

	/** A double working slab broken with a pickaxe drops two slabs, a single one drops one. */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void workingSlabDoubleDropsTwo(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		BlockPos at = new BlockPos(4, 1, 4);
		for (Block slab : List.of(AllBlocks.INDUSTRIAL_IRON_ROAD_SLAB.get(),
				AllBlocks.WEATHERED_IRON_ROAD_SLAB.get())) {
			for (SlabType type : SlabType.values()) {
				BlockState state = slab.defaultBlockState().setValue(SlabBlock.TYPE, type);
				helper.setBlock(at, state);
				// The drops are computed with an iron pickaxe, no block entity and no breaking
				// entity. Only the slab's own item is counted.
				int count = Block.getDrops(
								state, level, helper.absolutePos(at), null, null,
								new ItemStack(Items.IRON_PICKAXE)).stream()
						.filter(s -> s.is(slab.asItem()))
						.mapToInt(ItemStack::getCount)
						.sum();
				// A DOUBLE slab must give 2; TOP and BOTTOM give 1.
				if (count != (type == SlabType.DOUBLE ? 2 : 1)) {
					helper.fail(BuiltInRegistries.BLOCK.getKey(slab) + " " + type + " drops " + count);
				}
			}
		}
		helper.succeed();
	}
}
