/*
 * Runs each worker golem through its job in a flat test world and checks the result in the world
 * or in the golem's chest. The shared helpers `flat`, `player`, `useOnTop`, `tick` and `HOME` come
 * from `GolemJobsTest`. Each test follows the same steps: it spawns a golem with `worker` (or
 * places a packed chest), hands it a tool, stages blocks, entities and chest items, then runs the
 * level for a fixed number of ticks or until a condition is met. `count` reads chest contents for
 * the checks, and `rawIronWithinDays` replays several in-game days for the miner's daily outing,
 * which happens by chance.
 */
package mod.workling.content.equipment.andesiteGolem;

import static mod.workling.content.equipment.andesiteGolem.GolemJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.Workling;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The worker golems' jobs: loose items, vegetation, the lumberjack's trees, the farmer's crops and the rancher's chores. */
class WorkerJobsTest {
	/**
	 * Runs once before any test in the class, because every test builds a level and registry
	 * lookups that need the launched environment.
	 */
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	/**
	 * Spawns a golem the way a player would. The spawn-egg id is built from the kind, so "farmer"
	 * looks up "farmer_golem_spawn_egg". The player uses the egg on top of `HOME` and is then
	 * discarded. The first entity of the requested type within 2 blocks of `HOME` is taken as the
	 * new golem, and `getFirst` throws if none spawned. The tool goes into slot 0 of the chest's
	 * tool container, which the golem's work depends on.
	 */
	static <T extends AndesiteGolem> T worker(ServerLevel level, String kind, Class<T> type, Item tool) {
		ServerPlayer player = player(level, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource(kind + "_golem_spawn_egg"))));
		useOnTop(player, HOME);
		player.discard();
		T golem = level.getEntitiesOfClass(type, new AABB(HOME).inflate(2)).getFirst();
		golem.getChest().getTool().setItem(0, new ItemStack(tool));
		return golem;
	}

	/**
	 * Adds up the counts of every slot holding the item, so split stacks are summed. For example,
	 * slots of 3 and 1 paper give 4. An empty container gives 0.
	 */
	static int count(Container container, Item item) {
		int n = 0;
		for (int i = 0; i < container.getContainerSize(); i++)
			if (container.getItem(i).is(item)) n += container.getItem(i).getCount();
		return n;
	}

	@Test
	void looseItemsGoToTheChestAndWildVegetationIsCleared() {
		ServerLevel level = flat();
		FarmerGolem golem = worker(level, "farmer", FarmerGolem.class, AllItems.ANDESITE_HOE.get());
		ItemEntity loose = new ItemEntity(level, 5.5, 1, 3.5, new ItemStack(Items.PAPER, 3));
		level.addFreshEntity(loose);
		BlockPos grass = new BlockPos(-4, 1, 2);
		level.setBlock(grass.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
		level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), 3);
		tick(level, 800);
		assertTrue(loose.isRemoved());
		assertEquals(3, count(golem.getChest().getContainer(), Items.PAPER));
		assertTrue(level.getBlockState(grass).isAir());
	}

	@Test
	void lumberjackFellsTreeReplantsAndBringsLogsHome() {
		ServerLevel level = flat();
		LumberjackGolem golem = worker(level, "lumberjack", LumberjackGolem.class, AllItems.ANDESITE_AXE.get());
		golem.getChest().getContainer().setItem(0, new ItemStack(Items.OAK_SAPLING, 2));
		BlockPos root = new BlockPos(5, 1, 0);
		level.setBlock(root.below(), Blocks.DIRT.defaultBlockState(), 3);
		// Offsets 0 to 3 put the trunk at y 1 to 4. The loop below puts a 3 by 3 leaf layer at y
		// 5, one block above the top log.
		for (int y = 0; y < 4; y++) level.setBlock(root.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++)
				level.setBlock(root.offset(dx, 4, dz), Blocks.OAK_LEAVES.defaultBlockState(), 3);
		tick(level, 1500);
		assertFalse(level.getBlockState(root.above(2)).is(Blocks.OAK_LOG));
		// The failure message prints the actual state at the root, which shows whether the spot
		// was left empty or filled with something else.
		assertTrue(level.getBlockState(root).is(Blocks.OAK_SAPLING), level.getBlockState(root).toString());
		// At least 4 logs are required, one for each trunk block placed.
		assertTrue(count(golem.getChest().getContainer(), Items.OAK_LOG) >= 4);
	}

	@Test
	void farmerHarvestsRipeCropsAndReplants() {
		ServerLevel level = flat();
		FarmerGolem golem = worker(level, "farmer", FarmerGolem.class, AllItems.ANDESITE_HOE.get());
		BlockPos crop = new BlockPos(4, 1, 0);
		level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
		// Age 7 is wheat's maximum age, so the crop starts ripe. The test passes only if the spot
		// still holds wheat but no longer at max age, which means the golem harvested it and
		// replanted it.
		level.setBlock(crop, ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
		tick(level, 400);
		assertTrue(level.getBlockState(crop).is(Blocks.WHEAT));
		assertFalse(((CropBlock) Blocks.WHEAT).isMaxAge(level.getBlockState(crop)));
	}

	@Test
	void farmerBoneMealsYoungCropsFromItsChest() {
		ServerLevel level = flat();
		FarmerGolem golem = worker(level, "farmer", FarmerGolem.class, AllItems.ANDESITE_HOE.get());
		// Four bone meal in the chest. Any use both lowers the count below 4 and raises the
		// golem's daily use counter, and both are checked.
		golem.getChest().getContainer().setItem(0, new ItemStack(Items.BONE_MEAL, 4));
		BlockPos crop = new BlockPos(-4, 1, 0);
		level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
		level.setBlock(crop, ((CropBlock) Blocks.WHEAT).getStateForAge(0), 3);
		tick(level, 400);
		assertTrue(count(golem.getChest().getContainer(), Items.BONE_MEAL) < 4);
		assertTrue(golem.bonemealUsesToday() > 0);
	}

	@Test
	void minersDailyOutingBringsOreIntoItsChest() {
		ServerLevel level = flat();
		// Lays a row of 12 iron ore at y 0 along x 0 to 11, at z 8, for the outing to mine.
		for (int x = 0; x < 12; x++) level.setBlock(new BlockPos(x, 0, 8), Blocks.IRON_ORE.defaultBlockState(), 3);
		ServerPlayer player = player(level, new ItemStack(AllItems.PACKED_MINER_GOLEM_CHEST.get()));
		useOnTop(player, HOME);
		player.discard();
		MinerGolem miner = level.getEntitiesOfClass(MinerGolem.class, new AABB(HOME).inflate(2)).getFirst();
		miner.getChest().getTool().setItem(0, new ItemStack(AllItems.ANDESITE_PICKAXE.get()));
		// Exactly one raw iron is expected.
		assertEquals(1, rawIronWithinDays(level, miner));
	}

	@Test
	void farmerWithTwoSectorPlaquesTillsAndPlantsBoth() {
		ServerLevel level = flat();
		// Turns a 19 by 19 floor at y 0 into grass for the farmer to till. Flag 2 sends the change
		// without neighbour updates.
		for (BlockPos pos : BlockPos.betweenClosed(-9, 0, -9, 9, 0, 9)) level.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), 2);
		AndesiteGolemChestBlockEntity chest = worker(level, "farmer", FarmerGolem.class, AllItems.ANDESITE_HOE.get()).getChest();
		// The water bucket goes in the personal container, the two seed kinds mark sectors 0 and
		// 1, and 40 of each are stocked in the main container.
		chest.getPersonal().setItem(0, new ItemStack(Items.WATER_BUCKET));
		chest.getSectors().setItem(0, new ItemStack(Items.POTATO));
		chest.getSectors().setItem(1, new ItemStack(Items.BEETROOT_SEEDS));
		chest.getContainer().setItem(0, new ItemStack(Items.POTATO, 40));
		chest.getContainer().setItem(1, new ItemStack(Items.BEETROOT_SEEDS, 40));
		// Keeps ticking while either seed count is still exactly 40. The loop stops as soon as
		// both have been used, or after 11000 ticks.
		for (int i = 0; i < 11000 && (count(chest.getContainer(), Items.POTATO) == 40 || count(chest.getContainer(), Items.BEETROOT_SEEDS) == 40); i++)
			level.tick();
		assertTrue(count(chest.getContainer(), Items.POTATO) < 40 && count(chest.getContainer(), Items.BEETROOT_SEEDS) < 40);
	}

	@Test
	void minerFromItsSpawnEggBringsOre() {
		ServerLevel level = flat();
		for (int x = 0; x < 12; x++) level.setBlock(new BlockPos(x, 0, 8), Blocks.IRON_ORE.defaultBlockState(), 3);
		assertEquals(1, rawIronWithinDays(level, worker(level, "miner", MinerGolem.class, AllItems.ANDESITE_PICKAXE.get())));
	}

	/** The outing is taken by chance once a day: a few days give it its turn. */
	static int rawIronWithinDays(ServerLevel level, MinerGolem miner) {
		// Stops early on any day that ends with raw iron in the chest, with at most 8 days tried.
		for (int day = 0; day < 8 && count(miner.getChest().getContainer(), Items.RAW_IRON) == 0; day++) {
			// A day is 24000 ticks, so this sets the clock 1000 ticks into day `day`. For example,
			// day 2 gives 49000. The outing then gets its full length plus 400 ticks to come home.
			level.setDayTime(day * 24000L + 1000);
			tick(level, MinerDailyGoal.OUTING_TICKS + 400);
		}
		return count(miner.getChest().getContainer(), Items.RAW_IRON);
	}

	@Test
	void rancherShearsAndFeedsTheSheepOfItsCorral() {
		ServerLevel level = flat();
		// Each value of i sets one block on all four sides. Corner blocks are set twice with the
		// same fence, which changes nothing.
		for (int i = -3; i <= 3; i++)
			for (BlockPos fence : new BlockPos[] {new BlockPos(i, 1, -3), new BlockPos(i, 1, 3), new BlockPos(-3, 1, i), new BlockPos(3, 1, i)})
				level.setBlock(fence, Blocks.SPRUCE_FENCE.defaultBlockState(), 3);
		level.setBlock(new BlockPos(3, 1, 0), Blocks.OAK_FENCE_GATE.defaultBlockState(), 3);
		RancherGolem golem = worker(level, "rancher", RancherGolem.class, AllItems.ANDESITE_COATED_SHEARS.get());
		golem.getChest().getContainer().setItem(0, new ItemStack(Items.WHEAT, 4));
		var sheep = net.minecraft.world.entity.EntityTypes.SHEEP.create(level);
		sheep.snapTo(2.5, 1, 2.5, 0, 0);
		level.addFreshEntity(sheep);
		var other = net.minecraft.world.entity.EntityTypes.SHEEP.create(level);
		other.snapTo(-1.5, 1, -1.5, 0, 0);
		level.addFreshEntity(other);
		tick(level, 600);
		assertTrue(sheep.isSheared());
		assertTrue(count(golem.getChest().getContainer(), Items.WHEAT) < 4);
		// A sheep that has been fed can no longer fall in love, so this passes when at least one
		// of the two was fed.
		assertFalse(sheep.canFallInLove() && other.canFallInLove());
	}

	@Test
	void rancherMilksBrushesTakesHoneyAndEggsAndClosesItsGate() {
		ServerLevel level = flat();
		for (int i = -3; i <= 3; i++)
			for (BlockPos fence : new BlockPos[] {new BlockPos(i, 1, -3), new BlockPos(i, 1, 3), new BlockPos(-3, 1, i), new BlockPos(3, 1, i)})
				level.setBlock(fence, Blocks.SPRUCE_FENCE.defaultBlockState(), 3);
		BlockPos gate = new BlockPos(3, 1, 0);
		level.setBlock(gate, AllBlocks.ANDESITE_CORRAL_GATE.get().defaultBlockState().setValue(FenceGateBlock.OPEN, true), 3);
		BlockPos hive = new BlockPos(-2, 1, -2);
		level.setBlock(hive, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5), 3);
		RancherGolem golem = worker(level, "rancher", RancherGolem.class, AllItems.ANDESITE_COATED_SHEARS.get());
		var personal = golem.getChest().getPersonal();
		personal.setItem(0, new ItemStack(Items.BUCKET));
		personal.setItem(1, new ItemStack(Items.BRUSH));
		personal.setItem(2, new ItemStack(Items.GLASS_BOTTLE));
		var cow = net.minecraft.world.entity.EntityTypes.COW.create(level);
		cow.snapTo(2.5, 1, 2.5, 0, 0);
		level.addFreshEntity(cow);
		var armadillo = net.minecraft.world.entity.EntityTypes.ARMADILLO.create(level);
		armadillo.snapTo(-1.5, 1, 2.5, 0, 0);
		level.addFreshEntity(armadillo);
		level.addFreshEntity(new ItemEntity(level, 1.5, 1, -1.5, new ItemStack(Items.EGG)));
		tick(level, 1200);
		var chest = golem.getChest().getContainer();
		assertEquals(1, count(chest, Items.MILK_BUCKET));
		assertEquals(1, count(chest, Items.EGG));
		assertEquals(1, count(chest, Items.HONEY_BOTTLE));
		// Brushing is recorded per animal under the key `brushKey` gives for it.
		assertTrue(golem.doneToday(RancherChores.brushKey(armadillo)));
		// The brush must have taken exactly `BRUSH_DAMAGE`, which means it was used once and was
		// not swapped out.
		assertTrue(golem.getChest().getPersonal().hasAnyMatching(s -> s.is(Items.BRUSH) && s.getDamageValue() == RancherChores.BRUSH_DAMAGE));
		// Taking the honey empties the hive to level 0.
		assertEquals(0, level.getBlockState(hive).getValue(BeehiveBlock.HONEY_LEVEL));
		// a golem passing through keeps it open; once it is through, it closes
		for (int i = 0; i < 200 && level.getBlockState(gate).getValue(FenceGateBlock.OPEN); i++)
			level.tick();
		assertFalse(level.getBlockState(gate).getValue(FenceGateBlock.OPEN));
	}
}
