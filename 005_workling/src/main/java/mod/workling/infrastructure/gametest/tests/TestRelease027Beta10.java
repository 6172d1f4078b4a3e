/*
 * Runs a medium house build with five or with seven builder golems and checks the order of phases,
 * the floor strips, the rest and the golems' work, and also checks that a builder network refuses
 * its seventh helper. mediumBuild opens the ground, turns the block map from mediumHouse into a
 * blueprint and plants trees and a meadow. It then starts the network through the shared helpers
 * in TestRelease027Beta9. A per-tick hook records what it sees into one-element arrays that its
 * lambdas can change. The success check reads those arrays together with the project's own
 * counters.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mod.workling.AllBlocks;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderNetwork;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builder regressions: a medium house built in phases (trees, scaffolding,
 * then blocks) with five and with seven golems, floor layers cut into one
 * strip per golem, a rest during the build, and the network cap of six
 * helpers.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta10 {
	/** Isolated ranges of the two medium builds. */
	static final int FIVE_RANGE = 2793;
	static final int SEVEN_RANGE = 2794;

	/** Chest positions of the golems. */
	static final List<BlockPos> HOMES = List.of(
		new BlockPos(4, 1, 4), new BlockPos(4, 1, 8), new BlockPos(2, 1, 6),
		new BlockPos(4, 1, 1), new BlockPos(2, 1, 2), new BlockPos(7, 1, 4),
		new BlockPos(7, 1, 7), new BlockPos(7, 1, 1));

	/**
	 * A stone-brick house on a cobblestone floor, with an oak floor at y 4,
	 * a spruce roof, windows at y 2 and 6 and a door in the z = 0 wall.
	 */
	static Map<BlockPos, BlockState> mediumHouse(BlockPos min, int fp, int height) {
		// The map keeps insertion order, column by column: floor, walls from the bottom up, oak
		// floor, then roof.
		Map<BlockPos, BlockState> build = new LinkedHashMap<>();
		for (int x = 0; x < fp; x++) for (int z = 0; z < fp; z++) {
			// Only the outer ring of columns gets walls; for fp 13 that is x or z equal to 0 or
			// 12.
			boolean wall = x == 0 || z == 0 || x == fp - 1 || z == fp - 1;
			build.put(min.offset(x, 0, z), Blocks.COBBLESTONE.defaultBlockState());
			for (int y = 1; y < height - 1; y++) {
				// With fp 13, the openings fall at 2, 6 and 10 along each wall. Only wall columns
				// are tested here, and the corners (0 and 12) are never 2 mod 4, so corners stay
				// solid.
				boolean window = (y == 2 || y == 6) && (x % 4 == 2 || z % 4 == 2);
				// With fp 13 the door is at x 6 on the z = 0 wall, leaving y 1 and 2 open.
				boolean door = z == 0 && x == fp / 2 && y <= 2;
				if (wall && !window && !door) build.put(min.offset(x, y, z), Blocks.STONE_BRICKS.defaultBlockState());
			}
			// Wall columns are skipped, so at y 4 they keep their stone bricks and the oak covers
			// only the 11 by 11 inside.
			if (!wall) build.put(min.offset(x, 4, z), Blocks.OAK_PLANKS.defaultBlockState());
			// The wall loop stops at height - 2, so the roof never overwrites a wall block and
			// covers every column.
			build.put(min.offset(x, height - 1, z), Blocks.SPRUCE_PLANKS.defaultBlockState());
		}
		return build;
	}

	static void mediumBuild(WorklingGameTestHelper helper, int golems, String tag) {
		ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
		BlockPos min = new BlockPos(14, 1, 14);
		// With fp 13 and height 9, max is min + (12, 8, 12), that is (26, 9, 26).
		int fp = 13, height = 9;
		BlockPos max = min.offset(fp - 1, height - 1, fp - 1);
		Runnable release = TestRelease027Beta9.openGround(helper, new BlockPos(-6, 0, -6), new BlockPos(fp + 26, 0, fp + 26), 36);

		Map<BlockPos, BlockState> build = mediumHouse(min, fp, height);
		// The tag keeps the five- and seven-golem blueprints under different names.
		ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, min, max, "builder_beta10_" + tag);

		// Three trees stand inside the footprint, so they must be felled before any block goes in.
		TestRelease027Beta9.tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(3, 0, 3), Blocks.PODZOL.defaultBlockState(), true);
		TestRelease027Beta9.tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(8, 0, 9), Blocks.PODZOL.defaultBlockState(), true);
		TestRelease027Beta9.tree(helper, TreeFeatures.BIRCH, min.offset(10, 0, 3), Blocks.GRASS_BLOCK.defaultBlockState(), false);
		// fp + 3 is x 16 from min, outside the 0 to 12 footprint.
		TestRelease027Beta9.tree(helper, TreeFeatures.FANCY_OAK, min.offset(fp + 3, 0, 6), Blocks.GRASS_BLOCK.defaultBlockState(), false);
		TestRelease027Beta9.meadow(helper, min.offset(-2, 0, -2), min.offset(fp + 1, 0, fp + 1), p -> false);

		TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, golems, blueprint, build, min, max, HOMES, owner);
		BuilderProject p = site.project();
		// counters[1] is reported later as the longest stall.
		int[] counters = TestRelease027Beta9.watch(helper, site);

		int[] firstPlaced = { -1 };
		int[] maxSlices = { 0 };
		int[] restTick = { -1 };
		int[] placedAtRest = { -1 };
		int[] onChests = { 0 };

		helper.onEachTick(() -> {
			ServerLevel level = helper.getLevel();
			// Runs once, on the first tick with any block placed, to check that trees and
			// scaffolding came first.
			if (firstPlaced[0] < 0 && p.placed > 0) {
				firstPlaced[0] = (int) helper.getTick();
				// Brings the rest close so it comes during the build.
				p.sinceRest = Math.max(p.sinceRest, 2200);
				if (p.treesLeft() > 0) site.wrong().add("a block was placed with " + p.treesLeft() + " trees still standing (phase 1 first)");
				if (!p.siteReady || !p.buildStarted) site.wrong().add("a block was placed before the scaffolding was up (phase 2 first)");
				int up = 0;
				for (BlockPos pos : p.sitePlan) if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos))) up++;
				// 90% of the planned scaffolding must stand, rounded down; for 95 planned
				// positions, 855 / 10 gives 85.
				if (p.sitePlan.isEmpty() || up < p.sitePlan.size() * 9 / 10)
					site.wrong().add("the scaffolding was not up at the first block: " + up + "/" + p.sitePlan.size());
			}

			// Keeps the largest slice count seen during the build; the success check compares it
			// with the golem count.
			maxSlices[0] = Math.max(maxSlices[0], p.lastSliceCount);

			if (p.resting()) {
				// The first resting tick fixes the placed count that must not change while
				// resting.
				if (restTick[0] < 0) {
					restTick[0] = (int) helper.getTick();
					placedAtRest[0] = p.placed;
				}
				if (p.placed != placedAtRest[0]) site.wrong().add("a block was placed during the rest");
				// About 30 s into the rest.
				if (helper.getLevel().getGameTime() - p.restStart == 620) {
					int n = 0;
					for (BuilderGolem g : site.golems()) if (g.nearChestTop() || g.isOnOwnChest()) n++;
					onChests[0] = n;
					if (n < site.golems().size())
						site.wrong().add("only " + n + "/" + site.golems().size() + " golems on their chests 30 s into the rest");
				}
			}

			if (helper.getTick() % 500 == 0) {
				Workling.LOGGER.info("[beta10-{}] tick {} phase {} layers {} slices {}{}",
					tag, helper.getTick(), p.phase(level), p.layersStarted, Arrays.toString(p.sliceSizes()), TestRelease027Beta9.state(helper, site));
			}
		});

		// release runs only after assertBuilt and assertSiteClear have both passed.
		helper.succeedWhen(() -> {
			int restTeleports = site.golems().stream().mapToInt(g -> g.buildGoal().restTeleports).sum();
			TestRelease027Beta9.assertBuilt(helper, site, counters, restTeleports, true);
			TestRelease027Beta9.assertSiteClear(helper, site);
			release.run();

			if (site.golems().size() != golems) helper.fail("only " + site.golems().size() + " of " + golems + " golems worked");
			if (p.rests < 1) helper.fail("no rest after 2500 blocks (" + build.size() + " placed)");
			// Exactly one strip per golem is required; seven golems must yield a maximum of 7
			// slices.
			if (maxSlices[0] != golems) helper.fail("the floor layers were cut into " + maxSlices[0] + " strips, not one per golem (" + golems + ")");
			// Every golem must have placed something.
			for (BuilderGolem g : site.golems()) if (g.buildGoal().placedPositions.isEmpty())
				helper.fail("a golem placed nothing: " + site.golems().stream().map(x -> x.buildGoal().placedPositions.size()).toList());

			Workling.LOGGER.warn("[beta10-{}] {} blocks finished at tick {} (first block at {}): longest stall {}, layers {}, rests {} (at {}, {} on their chests, {} appeared there), trees {}, gave up {}, placed per golem {}",
				tag, build.size(), helper.getTick(), firstPlaced[0], counters[1], p.layersStarted, p.rests, restTick[0], onChests[0], restTeleports, p.treesFelled,
				site.golems().stream().mapToInt(g -> g.buildGoal().gaveUp).sum(),
				site.golems().stream().map(g -> g.buildGoal().placedPositions.size()).toList());
		});
	}

	@GameTest(template = "empty_platform", timeoutTicks = 60000, isolatedRange = FIVE_RANGE)
	public static void builderPhasesSlicesFiveGolems(WorklingGameTestHelper helper) {
		// Five golems on the five-golem isolated range.
		mediumBuild(helper, 5, "five");
	}

	@GameTest(template = "empty_platform", timeoutTicks = 60000, isolatedRange = SEVEN_RANGE)
	public static void builderPhasesSlicesSevenGolems(WorklingGameTestHelper helper) {
		// Seven golems, one more than the six-helper cap that builderNetworkOfSeven checks.
		mediumBuild(helper, 7, "seven");
	}

	/**
	 * The slot cap held end to end: seven Builders try to join one chest, the
	 * first six join, the seventh does not.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 100)
	public static void builderNetworkOfSeven(WorklingGameTestHelper helper) {
		ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
		// The master's chest first, then the seven that try to join.
		List<BlockPos> homes = List.of(
			new BlockPos(5, 1, 5), new BlockPos(5, 1, 9), new BlockPos(3, 1, 7), new BlockPos(5, 1, 2), new BlockPos(3, 1, 3),
			new BlockPos(8, 1, 5), new BlockPos(8, 1, 8), new BlockPos(8, 1, 2));

		// homes[0] is the master's chest; every later chest is tuned to it.
		AndesiteGolemChestBlockEntity master = TestRelease027Beta8.builderChest(helper, homes.get(0), owner.getUUID());
		List<String> wrong = new ArrayList<>();

		// i runs from 1 to 7; the first six must join and i = 7 must be refused.
		for (int i = 1; i < homes.size(); i++) {
			TestRelease027Beta8.builderChest(helper, homes.get(i), owner.getUUID());
			ItemStack tuned = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
			BuilderNetwork.tune(tuned, master, owner);
			boolean joined = BuilderNetwork.placed(helper.getLevel(), helper.absolutePos(homes.get(i)), owner, tuned);
			// The master counts as Builder 1, so i = 7 is reported as Builder 8.
			if (joined != (i <= 6)) wrong.add("Builder " + (i + 1) + (joined ? " joined a full network" : " did not join"));
		}

		helper.succeedWhen(() -> {
			// helpers excludes the master, so a full network holds exactly 6.
			if (master.builder().helpers.size() != 6) helper.fail("the network has " + master.builder().helpers.size() + " helpers");
			for (String w : wrong) helper.fail(w);
		});
	}
}
