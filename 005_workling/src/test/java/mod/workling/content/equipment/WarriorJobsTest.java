/*
 * Exercises the warrior golems end to end on a flat stone floor. Each test places a golem chest
 * the way a player's packed item would, which yields the linked golem. It then ticks the level
 * until the awaited state appears or a tick budget runs out, and asserts on the outcome. The
 * shared helpers floor, place and zombie build that world. The tests cover the brass archer's
 * watch post, ammunition and guard marking; the netherite and obsidian golems' kills, repair and
 * return home; and the ice golems' construction and jobs. Bounding each loop by both ticks and
 * state lets a test end as soon as the behaviour shows, while still failing if it never does.
 */
package mod.workling.content.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.WarriorGuard;
import mod.workling.content.equipment.archerGolem.BrassArcherGolem;
import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemRules;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WarriorJobsTest {
	/**
	 * A zombie entity type built here in the MONSTER category, shared by every test that spawns a
	 * hostile through zombie().
	 */
	static final EntityType<Zombie> ZOMBIE = EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).build();

	@BeforeAll
	static void start() {
		// Runs once, before any test in the class builds a level.
		Launcher.launch();
	}

	/**
	 * Builds a new level with a 41 by 41 stone floor at y = 0, spanning x and z from -20 to 20, so
	 * anything set at y = 1 within that square stands on solid ground. Flag 3 on setBlock both
	 * updates neighbours and sends the change to clients.
	 */
	public static ServerLevel floor() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		for (int x = -20; x <= 20; x++)
			for (int z = -20; z <= 20; z++)
				level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
		return level;
	}

	/** Places the chest as the player's packed chest item does, which spawns and links its golem. */
	public static AndesiteGolem place(ServerLevel level, BlockState chest, ItemStack packed, BlockPos pos) {
		// The placer is a new player that is never added to the level.
		return place(level, chest, packed, pos, new ServerPlayer(level));
	}

	/**
	 * Sets the chest block first and then calls setPlacedBy with the packed stack, so the block is
	 * in the world before its placement logic runs. The golem is read back from the block entity,
	 * so this throws if pos holds no golem chest block entity.
	 */
	public static AndesiteGolem place(ServerLevel level, BlockState chest, ItemStack packed, BlockPos pos, ServerPlayer player) {
		level.setBlock(pos, chest, 3);
		chest.getBlock().setPlacedBy(level, pos, chest, player, packed);
		return ((AndesiteGolemChestBlockEntity) level.getBlockEntity(pos)).getGolem();
	}

	@Test
	void brassArcherShootsChestArrowsAtHostilesAtNight() {
		ServerLevel level = floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		BrassArcherGolem archer = (BrassArcherGolem) place(level, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.asStack(), pos);
		var chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(pos);
		// Sixteen arrows are the archer's whole supply; the final assertion expects fewer than 16
		// to remain.
		chest.insert(new ItemStack(Items.ARROW, 16));
		// 18000 is midnight on the day clock, so night behaviour applies from the first tick.
		level.setDayTime(18000);
		// An asurine torch tuned on the chest and placed is its watch post.
		ServerPlayer player = new ServerPlayer(level);
		player.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.ASURINE_GOLEM_TORCH.asStack());
		// The first use, on the chest itself, tunes the held torch; the second, on the floor block
		// at (6,0,0), places it on that block's top face, so the single linked torch ends up at
		// (6,1,0).
		for (BlockPos on : new BlockPos[] {pos, new BlockPos(6, 0, 0)})
			player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
		assertEquals(List.of(new BlockPos(6, 1, 0)), chest.linkedTorches());
		// getKey returns null for a component type that is not in the registry, so this checks
		// that the tuning component is registered.
		assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(LinkedAsurineTorchItem.TUNED_CHEST), "the tuning is saved with the stack");
		// Two hundred ticks give the archer time to walk the six blocks to its post before any
		// target exists.
		for (int i = 0; i < 200; i++) level.tick();
		assertTrue(archer.atWatchPost());
		// The zombie stands 8 blocks east and 4 south of the torch's cell, just under nine blocks
		// away.
		Zombie zombie = zombie(level, 14.5, 4.5);
		// Stops at the first tick on which the zombie has lost any health, or after 600 ticks; the
		// assertions below tell the two outcomes apart.
		for (int i = 0; i < 600 && zombie.getHealth() == zombie.getMaxHealth(); i++) level.tick();
		assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "hit by its arrows");
		assertTrue(archer.arrows() < 16, "taken from its chest");
	}

	@Test
	void aggressiveBrassArcherShootsAStrangerMarkedForThreeStrikesAgainstItsOwner() {
		ServerLevel level = floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		ServerPlayer owner = new ServerPlayer(level), stranger = new ServerPlayer(level);
		// The owner stands six blocks north of the chest and the stranger eight blocks east, so
		// both are near the archer.
		owner.snapTo(0.5, 1, -6.5, 0, 0);
		stranger.snapTo(8.5, 1, 0.5, 0, 0);
		level.addFreshEntity(owner);
		level.addFreshEntity(stranger);
		BrassArcherGolem archer = (BrassArcherGolem) place(level, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.asStack(), pos, owner);
		var chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(pos);
		chest.insert(new ItemStack(Items.ARROW, 16));
		// The first toggle on this chest is expected to return true.
		assertTrue(WarriorGuard.toggle(chest, owner));
		// Each strike is preceded by a full cooldown's worth of ticks. Asserting before every
		// offend that the stranger is still unmarked shows the mark comes only after strike number
		// STRIKES_TO_MARK.
		for (int strike = 0; strike < WarriorGuard.STRIKES_TO_MARK; strike++) {
			for (int i = 0; i < WarriorGuard.STRIKE_COOLDOWN_TICKS; i++) level.tick();
			assertFalse(WarriorGuard.isMarked(level, owner.getUUID(), stranger));
			assertTrue(WarriorGuard.offend(level, owner.getUUID(), stranger, owner.blockPosition()));
		}
		for (int i = 0; i < 400 && stranger.getHealth() == stranger.getMaxHealth(); i++) level.tick();
		assertTrue(stranger.getHealth() < stranger.getMaxHealth(), "the marked stranger is shot");
		// The owner, also in range, takes no damage; only the marked stranger is hit.
		assertEquals(owner.getMaxHealth(), owner.getHealth());
	}

	@Test
	void brassArcherClimbsALadderToItsWatchPostOnATower() {
		ServerLevel level = floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		BrassArcherGolem archer = (BrassArcherGolem) place(level, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.asStack(), pos);
		var chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(pos);
		chest.insert(new ItemStack(Items.ARROW, 16));
		level.setDayTime(18000);
		// A tower four blocks high, its only way up a ladder on its west face.
		for (int x = 6; x <= 8; x++)
			for (int z = -1; z <= 1; z++)
				for (int y = 1; y <= 4; y++)
					level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
		// The ladder stands at x = 5, one block west of the tower's face, and rises to y = 5, one
		// block above the tower's top layer at y = 4.
		for (int y = 1; y <= 5; y++)
			level.setBlock(new BlockPos(5, y, 0), Blocks.LADDER.defaultBlockState(), 3);
		// The torch sits on the roof's middle column, directly above the top stone at (7,4,0).
		BlockPos torch = new BlockPos(7, 5, 0);
		level.setBlock(torch, AllBlocks.ASURINE_GOLEM_TORCH.getDefaultState(), 3);
		// linkTorch is called directly instead of tuning an item, and must accept the torch block
		// placed at that position.
		assertTrue(chest.linkTorch(torch));
		for (int i = 0; i < 600 && !archer.atWatchPost(); i++) level.tick();
		assertTrue(archer.atWatchPost(), "up the ladder at " + archer.getX() + " " + archer.getY() + " " + archer.getZ());
	}

	static Zombie zombie(ServerLevel level, double x, double z) {
		// The new zombie faces yaw 0 and pitch 0 and stands on the floor at y = 1; addFreshEntity
		// puts it in the level so it ticks.
		Zombie zombie = ZOMBIE.create(level);
		zombie.snapTo(x, 1, z, 0, 0);
		level.addFreshEntity(zombie);
		return zombie;
	}

	@Test
	void netheriteGolemKillsInItsTerritoryAndKeepsTheCountWhenPacked() {
		ServerLevel level = floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		BlockState state = AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState();
		NetheriteGolem golem = (NetheriteGolem) place(level, state, AllItems.PACKED_NETHERITE_GOLEM_CHEST.asStack(), pos);
		// The zombie starts six blocks south of the chest.
		Zombie zombie = zombie(level, 0.5, 6.5);
		for (int i = 0; i < 300 && zombie.isAlive(); i++) level.tick();
		assertFalse(zombie.isAlive(), "the zombie is slain");
		assertEquals(1, golem.getMonsterKills());
		// Packed by a player's break and placed again on the same spot, the golem keeps its count.
		ServerPlayer player = new ServerPlayer(level);
		state = level.getBlockState(pos);
		// The break is expected to drop the packed chest as an item entity. The first item entity
		// found is taken as that stack, and orElseThrow fails the test if none exists.
		state.getBlock().playerWillDestroy(level, pos, state, player);
		ItemStack packed = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
		// Removing the old golem and block means the golem spawned by the next placement can only
		// get its count from the packed stack.
		golem.discard();
		level.removeBlock(pos, false);
		assertEquals(1, ((NetheriteGolem) place(level, AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState(), packed, pos)).getMonsterKills());
	}

	@Test
	void iceGolemsComeFromTheirBlockAndPumpkinThenGatherAndShootShards() {
		ServerLevel level = floor();
		BlockPos worker = new BlockPos(0, 1, 0), warrior = new BlockPos(-10, 1, -10), ice = new BlockPos(3, 1, 0);
		// A player sets a pumpkin on each construction block: the block becomes the chest, its golem on it.
		ServerPlayer builder = new ServerPlayer(level);
		// base == worker compares references, which holds here because the loop iterates over the
		// very objects assigned above.
		for (BlockPos base : new BlockPos[] {worker, warrior}) {
			level.setBlock(base, (base == worker ? AllBlocks.ICE_WORKER_GOLEM_CONSTRUCTION_BLOCK : AllBlocks.ICE_WARRIOR_GOLEM_CONSTRUCTION_BLOCK).getDefaultState(), 3);
			builder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARVED_PUMPKIN));
			((BlockItem) Items.CARVED_PUMPKIN).place(new BlockPlaceContext(builder, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(base), Direction.UP, base, false)));
		}
		assertTrue(AllBlocks.ICE_WORKER_GOLEM_CHEST.has(level.getBlockState(worker)));
		assertTrue(AllBlocks.ICE_WARRIOR_GOLEM_CHEST.has(level.getBlockState(warrior)));
		// The worker lifts the ice whole (no water left) and presses nine ice into packed ice.
		var chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(worker);
		// Slot 0 of the tool container gets the andesite pickaxe.
		chest.getTool().setItem(0, AllItems.ANDESITE_PICKAXE.asStack());
		// Eight ice in the chest plus the one mined block make nine, the amount one packed ice
		// needs, so the loop stops once the first packed ice appears.
		chest.insert(new ItemStack(Items.ICE, 8));
		level.setBlock(ice, Blocks.ICE.defaultBlockState(), 3);
		for (int i = 0; i < 400 && chest.getContainer().countItem(Items.PACKED_ICE) == 0; i++) level.tick();
		assertTrue(level.getBlockState(ice).isAir());
		assertEquals(1, chest.getContainer().countItem(Items.PACKED_ICE));
		// At night the warrior's snowball shards hurt and slow a zombie.
		((AndesiteGolemChestBlockEntity) level.getBlockEntity(warrior)).insert(new ItemStack(Items.SNOWBALL, 16));
		level.setDayTime(18000);
		// The zombie stands 8 blocks south and 1 block west of the warrior chest's cell.
		Zombie zombie = zombie(level, -10.5, -1.5);
		for (int i = 0; i < 600 && zombie.getHealth() == zombie.getMaxHealth(); i++) level.tick();
		assertTrue(zombie.getHealth() < zombie.getMaxHealth());
		assertTrue(zombie.hasEffect(MobEffects.SLOWNESS));
	}

	@Test
	void netheriteGolemPreservesItselfAndIsRepairedByDebrisButTheObsidianOneIsNot() {
		ServerLevel level = floor();
		NetheriteGolem netherite = (NetheriteGolem) place(level, AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_NETHERITE_GOLEM_CHEST.asStack(), new BlockPos(0, 1, 0));
		NetheriteGolem obsidian = (NetheriteGolem) place(level, AllBlocks.OBSIDIAN_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_OBSIDIAN_GOLEM_CHEST.asStack(), new BlockPos(8, 1, 8));
		// Both golems drop to 20 health, the same starting point for each.
		netherite.setHealth(20);
		obsidian.setHealth(20);
		// A single tick is enough for the netherite golem to enter preservation.
		level.tick();
		assertTrue(netherite.inPreservation());
		ServerPlayer player = new ServerPlayer(level);
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ANCIENT_DEBRIS, 2));
		// Of the two debris, one is used here and health goes from 20 to 45, so one debris
		// restores 25.
		netherite.interact(player, InteractionHand.MAIN_HAND);
		assertEquals(45, netherite.getHealth(), 0.01);
		// The obsidian golem's health stays at 20, and the stack stays at the one debris left over
		// from the netherite golem.
		obsidian.interact(player, InteractionHand.MAIN_HAND);
		assertEquals(20, obsidian.getHealth(), 0.01);
		assertEquals(1, player.getMainHandItem().getCount());
		player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.POWDERED_OBSIDIAN.asStack());
		obsidian.interact(player, InteractionHand.MAIN_HAND);
		assertTrue(obsidian.getHealth() > 20);
	}

	@Test
	void brassArcherOutOfArrowsFetchesThemFromAChestAtNight() {
		ServerLevel level = floor();
		BlockPos pos = new BlockPos(0, 1, 0), store = new BlockPos(6, 1, 6);
		BrassArcherGolem archer = (BrassArcherGolem) place(level, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.asStack(), pos);
		level.setBlock(store, Blocks.CHEST.defaultBlockState(), 3);
		((Container) level.getBlockEntity(store)).setItem(0, new ItemStack(Items.ARROW, 20));
		level.setDayTime(18000);
		// The archer's own chest starts empty, so arrows() can reach 20 only by taking all twenty
		// from the plain chest.
		for (int i = 0; i < 800 && archer.arrows() < 20; i++) level.tick();
		assertEquals(20, archer.arrows());
		assertTrue(((Container) level.getBlockEntity(store)).getItem(0).isEmpty());
	}

	@Test
	void netheriteGolemShutInAwayFromItsChestForADayTeleportsHome() {
		ServerLevel level = floor();
		NetheriteGolem golem = (NetheriteGolem) place(level, AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_NETHERITE_GOLEM_CHEST.asStack(), BlockPos.ZERO.above());
		BlockPos cell = new BlockPos(15, 1, 0);
		// Stone two blocks high on each of the four horizontal sides of (15,1,0) shuts the golem
		// in a one-cell pen.
		for (Direction side : Direction.Plane.HORIZONTAL)
			for (int y = 0; y <= 1; y++)
				level.setBlock(cell.relative(side).above(y), Blocks.STONE.defaultBlockState(), 3);
		golem.snapTo(15.5, 1, 0.5, 0, 0);
		// A squared distance of at most 16 means within four blocks of the point above the chest.
		// The loop allows AWAY_LIMIT plus 20 ticks.
		for (int i = 0; i < NetheriteGolemRules.AWAY_LIMIT + 20 && golem.distanceToSqr(0.5, 2, 0.5) > 16; i++) level.tick();
		assertTrue(golem.distanceToSqr(0.5, 2, 0.5) <= 16);
		// The game time shows the golem did not return early: at least AWAY_LIMIT ticks had
		// passed.
		assertTrue(level.getGameTime() >= NetheriteGolemRules.AWAY_LIMIT, "not before a day away");
	}
}
