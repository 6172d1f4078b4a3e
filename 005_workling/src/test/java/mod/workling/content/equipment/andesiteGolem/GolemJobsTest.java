/*
 * Drives each golem job end to end in a freshly built flat level, checking the world state after
 * items, interactions and ticks. Most tests build a stone floor with flat(), spawn a golem from
 * its egg so that it places a linked chest at HOME, then act through a player and advance time
 * with tick(). Each test makes its own level, so the only shared setup is the launch in start(),
 * which must run before any level or registry lookup. The static helpers are also imported by
 * GolemRulesTest.
 */
package mod.workling.content.equipment.andesiteGolem;

import static org.junit.jupiter.api.Assertions.*;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.Workling;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The golem jobs, each driven from the start in a flat stand-in world. */
class GolemJobsTest {
	/**
	 * The chest spot, one block above the stone floor at y = 0. Every egg use at HOME searches for
	 * its golem within two blocks of this position.
	 */
	static final BlockPos HOME = new BlockPos(0, 1, 0);

	/**
	 * Runs once before any test in the class, ahead of every registry lookup and level
	 * construction below.
	 */
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	/**
	 * Lays stone over x and z from -24 to 24, a 49 by 49 floor. This is wide enough for the
	 * 20-block walk-back test and the pool and zombie layouts that follow.
	 */
	static ServerLevel flat() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		for (int x = -24; x <= 24; x++)
			for (int z = -24; z <= 24; z++)
				level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 2);
		return level;
	}

	static ServerPlayer player(ServerLevel level, ItemStack held) {
		ServerPlayer player = new ServerPlayer(level);
		// Stands the player on the floor two blocks diagonally from HOME, close enough to reach
		// both the chest and the golem.
		player.snapTo(2.5, 1, 2.5, 0, 0);
		level.addFreshEntity(player);
		player.setItemInHand(InteractionHand.MAIN_HAND, held);
		return player;
	}

	/** The player uses what it holds on the top of the block below pos. */
	static void useOnTop(ServerPlayer player, BlockPos pos) {
		// Targeting the top face of pos.below() makes placed things land at pos itself. For
		// example, useOnTop(player, HOME) clicks the stone at (0, 0, 0), and the egg's golem and
		// chest go to (0, 1, 0).
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false);
		player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
	}

	/**
	 * Unlike useOnTop, this clicks the block at pos itself through its state's useItemOn. The
	 * tests use it to open the chest menu.
	 */
	static void use(ServerPlayer player, BlockPos pos) {
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
		player.level().getBlockState(pos).useItemOn(player.getMainHandItem(), player.level(), player, InteractionHand.MAIN_HAND, hit);
	}

	/**
	 * Spawns an andesite golem and its chest at HOME, then discards the placing player once the
	 * egg is used. getFirst throws on an empty list, so a failed spawn ends the test here rather
	 * than later.
	 */
	static AndesiteGolem golem(ServerLevel level) {
		ServerPlayer player = player(level, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource("andesite_golem_spawn_egg"))));
		useOnTop(player, HOME);
		player.discard();
		return level.getEntitiesOfClass(AndesiteGolem.class, new AABB(HOME).inflate(2)).getFirst();
	}

	/**
	 * Advances the whole level one tick per iteration, so all durations in these tests are counted
	 * in level ticks.
	 */
	static void tick(ServerLevel level, int ticks) {
		for (int i = 0; i < ticks; i++) level.tick();
	}

	@Test
	void spawnEggPlacesLinkedChestAtFeetOrIsCancelled() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		assertTrue(level.getBlockState(HOME).is(AllBlocks.ANDESITE_GOLEM_CHEST.get()));
		assertTrue(level.getBlockState(HOME).getValue(GolemChestBlock.ACTIVE));
		assertNotNull(golem.getChest());
		assertEquals(HOME, golem.getChestPos());

		BlockPos blocked = new BlockPos(5, 1, 5);
		// The stone at (5, 2, 5) sits in the space above the target (5, 1, 5).
		level.setBlock(blocked.above(), Blocks.STONE.defaultBlockState(), 3);
		ServerPlayer player = player(level, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource("andesite_golem_spawn_egg"))));
		useOnTop(player, blocked);
		assertTrue(level.getBlockState(blocked).isAir());
		// The 20-block box around HOME also covers (5, 1, 5), so a count of one means the
		// cancelled egg made no golem. The next assertion checks that the egg stack was not used
		// up.
		assertEquals(1, level.getEntitiesOfClass(AndesiteGolem.class, new AABB(HOME).inflate(20)).size());
		assertFalse(player.getMainHandItem().isEmpty());
	}

	@Test
	void sneakWrenchPacksGolemAndChestAndPlacingBringsThemBack() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		// Health, name and five logs are set before packing so that the restored golem and chest
		// can be compared against them.
		golem.setHealth(30);
		golem.setCustomName(Component.literal("Rocky"));
		golem.getChest().getContainer().setItem(0, new ItemStack(Items.OAK_LOG, 5));
		ServerPlayer player = player(level, AllItems.WRENCH.asStack());
		player.setShiftKeyDown(true);
		player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atCenterOf(HOME), Direction.UP, HOME, false)));
		assertTrue(level.getBlockState(HOME).isAir());
		assertTrue(golem.isRemoved());
		ItemStack packed = ItemStack.EMPTY;
		// Keeps the last non-empty inventory slot it finds, which the next assertion requires to
		// be the packed chest. The stack is printed if that check fails.
		for (int i = 0; i < player.getInventory().getContainerSize(); i++)
			if (!player.getInventory().getItem(i).isEmpty()) packed = player.getInventory().getItem(i);
		assertTrue(packed.is(AllItems.PACKED_ANDESITE_GOLEM_CHEST.get()), packed.toString());

		BlockPos there = new BlockPos(6, 1, 6);
		player.setItemInHand(InteractionHand.MAIN_HAND, packed);
		// Placing the packed item at (6, 1, 6) must bring back the golem with the same health,
		// name and chest contents, now linked to the new position.
		useOnTop(player, there);
		AndesiteGolem back = level.getEntitiesOfClass(AndesiteGolem.class, new AABB(there).inflate(2)).getFirst();
		assertEquals(30, back.getHealth());
		assertEquals("Rocky", back.getCustomName().getString());
		assertEquals(there, back.getChestPos());
		assertNotNull(back.getChest());
		assertEquals(5, back.getChest().getContainer().getItem(0).getCount());
	}

	@Test
	void usingTheChestOpensItsMenuForTheOwnerOnlyWhenLocked() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		ServerPlayer owner = player(level, ItemStack.EMPTY);
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		// The owner locks the chest first. After that, the owner's use opens a GolemChestMenu and
		// the stranger's use leaves no menu open.
		assertTrue(GolemChestLock.toggle(chest, owner));
		use(owner, HOME);
		assertInstanceOf(GolemChestMenu.class, owner.containerMenu);
		ServerPlayer stranger = player(level, ItemStack.EMPTY);
		use(stranger, HOME);
		assertNull(stranger.containerMenu);
		assertTrue(((GolemChestMenu) owner.containerMenu).tabs.contains(GolemChestMenu.Tab.RECEITA));
		// Each kind gets a fresh level whose placer stays in the world to open the menu. The
		// farmer alone shows SETORES, the builder alone shows PROJETO, and neither shows the
		// RECEITA tab that the andesite golem's menu has.
		for (String kind : new String[] {"farmer", "builder"}) {
			ServerLevel other = flat();
			ServerPlayer placer = player(other, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource(kind + "_golem_spawn_egg"))));
			useOnTop(placer, HOME);
			use(placer, HOME);
			var tabs = ((GolemChestMenu) placer.containerMenu).tabs;
			assertEquals(kind.equals("farmer"), tabs.contains(GolemChestMenu.Tab.SETORES), tabs.toString());
			assertEquals(kind.equals("builder"), tabs.contains(GolemChestMenu.Tab.PROJETO), tabs.toString());
			assertFalse(tabs.contains(GolemChestMenu.Tab.RECEITA));
		}
	}

	@Test
	void golemSleepsOnItsChestAtNightAndWakesByDay() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		// Moves the golem off its chest to (4.5, 1, 4.5), so being found on the chest after 400
		// night ticks means it walked back there. The day time 13000 falls in Minecraft's night.
		golem.snapTo(4.5, 1, 4.5, 0, 0);
		level.setDayTime(13000);
		tick(level, 400);
		assertTrue(golem.isAsleep());
		assertTrue(golem.isOnOwnChest());
		// Health is dropped to 20 while the golem sleeps, and 100 more ticks must raise it.
		// Setting the time to 24000 then brings back day, and the golem has to wake.
		golem.setHealth(20);
		tick(level, 100);
		assertTrue(golem.getHealth() > 20);
		level.setDayTime(24000);
		tick(level, 100);
		assertFalse(golem.isAsleep());
	}

	@Test
	void repairItemInHandHealsAndChestStockRepairsLater() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		// Applies 30 generic damage. The hand use then takes exactly one of the two ingots.
		golem.hurtServer(level, new net.minecraft.world.damagesource.DamageSource("generic", null), 30);
		ServerPlayer player = player(level, new ItemStack(Items.IRON_INGOT, 2));
		golem.interact(player, InteractionHand.MAIN_HAND);
		assertEquals(32.5f, golem.getHealth(), 0.01);
		assertEquals(1, player.getMainHandItem().getCount());
		// One ingot placed in the chest raises health from 32.5 to 45 within 120 ticks, the same
		// 12.5 step again, and the chest slot is emptied.
		golem.getChest().getContainer().setItem(0, new ItemStack(Items.IRON_INGOT));
		tick(level, 120);
		assertEquals(45f, golem.getHealth(), 0.01);
		assertTrue(golem.getChest().getContainer().getItem(0).isEmpty());
	}

	@Test
	void aClipboardUsedOnAGolemTakesItsRecordUnderARegisteredComponent() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		ServerPlayer player = player(level, AllBlocks.CLIPBOARD.asStack());
		golem.interact(player, InteractionHand.MAIN_HAND);
		// The clipboard's first record line must be the golem's display name, stored under a
		// component type that the registry knows.
		assertEquals(golem.getDisplayName().getString(), player.getMainHandItem().get(AndesiteGolemClipboardInfo.LINES).getFirst().getString());
		assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(AndesiteGolemClipboardInfo.LINES));
	}

	@Test
	void golemOutsideItsHomeAreaWalksBack() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		// Puts the golem 20 blocks east of HOME. After 600 ticks, distSqr below 15 * 15 = 225
		// means it is within 15 blocks.
		golem.snapTo(20.5, 1, 0.5, 0, 0);
		tick(level, 600);
		assertTrue(golem.blockPosition().distSqr(HOME) < 15 * 15, golem.blockPosition().toString());
	}

	@Test
	void deadGolemReleasesChestAndDropsCarriedAndRemains() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		// Gives the golem three wheat to carry, then deals 1000 damage so that one hit kills it.
		golem.carry(new ItemStack(Items.WHEAT, 3));
		golem.hurtServer(level, new net.minecraft.world.damagesource.DamageSource("generic", null), 1000);
		assertTrue(golem.isRemoved());
		// The chest stays at HOME but is no longer ACTIVE. The drops within three blocks must hold
		// the carried three wheat and two andesite alloy.
		assertFalse(level.getBlockState(HOME).getValue(GolemChestBlock.ACTIVE));
		var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(HOME).inflate(3)).stream().map(ItemEntity::getItem).toList();
		assertTrue(drops.stream().anyMatch(s -> s.is(Items.WHEAT) && s.getCount() == 3), drops.toString());
		assertTrue(drops.stream().anyMatch(s -> s.is(AllItems.ANDESITE_ALLOY.get()) && s.getCount() == 2), drops.toString());
	}

	/** An online owner whose golem of the given kind stands on its chest at HOME. */
	static <T extends AndesiteGolem> T owned(ServerLevel level, ServerPlayer owner, String kind, Class<T> type) {
		// The owner is added to the server's player list, is not discarded like the placer in
		// golem(), and is set as the chest owner only after the egg has placed the chest.
		level.getServer().getPlayerList().getPlayers().add(owner);
		owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource(kind + "_golem_spawn_egg"))));
		useOnTop(owner, HOME);
		T golem = level.getEntitiesOfClass(type, new AABB(HOME).inflate(2)).getFirst();
		golem.getChest().setOwner(owner.getUUID());
		return golem;
	}

	static boolean holds(ServerPlayer player, String milestone) {
		// Looks up the mod's golem/<milestone> advancement. A missing advancement gives false
		// instead of throwing.
		var advancement = player.level().getServer().getAdvancements().get(Workling.asResource("golem/" + milestone));
		return advancement != null && player.getAdvancements().isDone(advancement);
	}

	@Test
	void carvedPumpkinSetByTheOwnerOnADeadFarmersChestMakesANewLinkedFarmer() {
		ServerLevel level = flat();
		ServerPlayer owner = player(level, ItemStack.EMPTY);
		// Kills the owner's farmer with 1000 damage so that only the chest at HOME remains.
		owned(level, owner, "farmer", FarmerGolem.class).hurtServer(level, new net.minecraft.world.damagesource.DamageSource("mob", null), 1000);
		owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARVED_PUMPKIN));
		BlockHitResult top = new BlockHitResult(Vec3.atCenterOf(HOME), Direction.UP, HOME, false);
		// The pumpkin goes through the server game mode, first standing and then sneaking. Only
		// after both uses does the test expect a new farmer, linked by UUID to the chest.
		owner.gameMode.useItemOn(owner, level, owner.getMainHandItem(), InteractionHand.MAIN_HAND, top);
		owner.setShiftKeyDown(true);
		owner.gameMode.useItemOn(owner, level, owner.getMainHandItem(), InteractionHand.MAIN_HAND, top);
		FarmerGolem back = level.getEntitiesOfClass(FarmerGolem.class, new AABB(HOME).inflate(2)).getFirst();
		assertEquals(back.getUUID(), ((AndesiteGolemChestBlockEntity) level.getBlockEntity(HOME)).getGolemId());
		assertTrue(level.getBlockState(HOME).getValue(GolemChestBlock.ACTIVE));
		// The block above the chest must be air afterwards, the chest active again and the owner
		// credited with first_revival.
		assertTrue(level.getBlockState(HOME.above()).isAir());
		assertTrue(holds(owner, "first_revival"));
	}

	@Test
	void carvedPumpkinSetOnAConstructionBlockGivesThePlacerTheChestAndFirstCreation() {
		// Both construction blocks get a fresh level. A sneaking pumpkin use on each must leave a
		// chest block entity at HOME owned by the placer, and the placer must hold first_creation.
		for (var construction : new net.minecraft.world.level.block.Block[] {AllBlocks.BUILDER_GOLEM_CONSTRUCTION_BLOCK.get(), AllBlocks.ICE_WARRIOR_GOLEM_CONSTRUCTION_BLOCK.get()}) {
			ServerLevel level = flat();
			level.setBlock(HOME, construction.defaultBlockState(), 3);
			ServerPlayer player = player(level, new ItemStack(Items.CARVED_PUMPKIN));
			player.setShiftKeyDown(true);
			player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(HOME), Direction.UP, HOME, false));
			assertEquals(player.getUUID(), ((AndesiteGolemChestBlockEntity) level.getBlockEntity(HOME)).getOwner());
			assertTrue(holds(player, "first_creation"));
		}
	}

	@Test
	void revivalPumpkinOnADeadBuildersChestMakesItActiveAgain() {
		ServerLevel level = flat();
		ServerPlayer owner = player(level, ItemStack.EMPTY);
		// Same death setup as the farmer revival, but here one sneaking use of the builder revival
		// pumpkin is enough to bring back a BuilderGolem and reactivate the chest.
		owned(level, owner, "builder", BuilderGolem.class).hurtServer(level, new net.minecraft.world.damagesource.DamageSource("mob", null), 1000);
		owner.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.BUILDER_REVIVAL_PUMPKIN.asStack());
		owner.setShiftKeyDown(true);
		owner.gameMode.useItemOn(owner, level, owner.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(HOME), Direction.UP, HOME, false));
		assertFalse(level.getEntitiesOfClass(BuilderGolem.class, new AABB(HOME).inflate(2)).isEmpty());
		assertTrue(level.getBlockState(HOME).getValue(GolemChestBlock.ACTIVE));
	}

	@Test
	void ownerWhoseGolemIsRepairedHoldsFirstRepair() {
		ServerLevel level = flat();
		ServerPlayer owner = player(level, ItemStack.EMPTY);
		AndesiteGolem golem = owned(level, owner, "andesite", AndesiteGolem.class);
		// After 30 damage, one iron ingot used on the golem by its owner must grant first_repair.
		golem.hurtServer(level, new net.minecraft.world.damagesource.DamageSource("generic", null), 30);
		owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
		golem.interact(owner, InteractionHand.MAIN_HAND);
		assertTrue(holds(owner, "first_repair"));
	}

	@Test
	void monstersHuntGolems() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		// The zombie starts six blocks east of the golem and must be targeting this exact golem
		// within 200 ticks.
		var zombie = net.minecraft.world.entity.EntityTypes.ZOMBIE.create(level);
		zombie.snapTo(6.5, 1, 0.5, 0, 0);
		level.addFreshEntity(zombie);
		tick(level, 200);
		assertSame(golem, zombie.getTarget());
	}

	@Test
	void aggressiveGuardCountsAStrangersHitsOnTheOwnersGolemAndMarksHimAtTheThird() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		ServerPlayer owner = player(level, ItemStack.EMPTY);
		golem.getChest().setOwner(owner.getUUID());
		// The netherite egg at (4, 1, 4) yields a WarriorGolem. Its chest is given the same owner
		// as the andesite golem, and the owner switches the guard on.
		ServerPlayer placer = player(level, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource("netherite_golem_spawn_egg"))));
		useOnTop(placer, new BlockPos(4, 1, 4));
		placer.discard();
		WarriorGolem guard = level.getEntitiesOfClass(WarriorGolem.class, new AABB(new BlockPos(4, 1, 4)).inflate(2)).getFirst();
		guard.getChest().setOwner(owner.getUUID());
		assertTrue(WarriorGuard.toggle(guard.getChest(), owner));
		ServerPlayer stranger = player(level, ItemStack.EMPTY);
		// Each loop checks that the stranger is not yet marked, lands one 1-damage hit attributed
		// to the stranger, and expects the strike count to equal the hit number. It then waits a
		// full STRIKE_COOLDOWN_TICKS before the next hit. Only after the third hit is the stranger
		// marked.
		for (int hit = 1; hit <= 3; hit++) {
			assertFalse(WarriorGuard.isMarked(level, owner.getUUID(), stranger));
			golem.hurtServer(level, new net.minecraft.world.damagesource.DamageSource("player", stranger), 1);
			assertEquals(hit, WarriorGuard.strikes(level, owner.getUUID(), stranger));
			tick(level, WarriorGuard.STRIKE_COOLDOWN_TICKS);
		}
		assertTrue(WarriorGuard.isMarked(level, owner.getUUID(), stranger));
	}

	@Test
	void crafterRecipeTabShowsTheResultAndRecordsItWithItsMinimum() {
		ServerLevel level = flat();
		// Registers a shapeless recipe turning one wheat into three paper, so the recipe tab has
		// something to match.
		level.recipeAccess().add(new net.minecraft.world.item.crafting.RecipeHolder<>(
				net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.RECIPE, Workling.asResource("paper")),
				new net.minecraft.world.item.crafting.ShapelessRecipe(new net.minecraft.world.item.crafting.Recipe.CommonInfo(true),
						new net.minecraft.world.item.crafting.CraftingRecipe.CraftingBookInfo(net.minecraft.world.item.crafting.CraftingBookCategory.MISC, ""),
						new net.minecraft.world.item.ItemStackTemplate(Items.PAPER, 3), java.util.List.of(net.minecraft.world.item.crafting.Ingredient.of(Items.WHEAT)))));
		AndesiteGolem golem = golem(level);
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		ServerPlayer owner = player(level, ItemStack.EMPTY);
		// The tab button id is the tab's ordinal. The grid slot is found by matching the chest's
		// recipe container and its slot 0 to a menu slot index.
		use(owner, HOME);
		GolemChestMenu menu = (GolemChestMenu) owner.containerMenu;
		assertTrue(menu.clickMenuButton(owner, GolemChestMenu.Tab.RECEITA.ordinal()));
		int grid = menu.slots.stream().filter(slot -> slot.container == chest.getRecipe() && slot.getContainerSlot() == 0).findFirst().orElseThrow().index;
		menu.setCarried(new ItemStack(Items.WHEAT, 5));
		// Clicking the grid with five wheat leaves all five carried, yet the result shows three
		// paper. The grid keeps a copy and does not take the stack.
		menu.clicked(grid, 0, net.minecraft.world.inventory.ContainerInput.PICKUP, owner);
		assertEquals(5, menu.getCarried().getCount());
		assertTrue(chest.getRecipeResult().getItem(0).is(Items.PAPER));
		assertEquals(3, chest.getRecipeResult().getItem(0).getCount());

		// Record moves the schematic from slot 0 to slot 1 with the recipe stored on it. The
		// minimum is raised once before the schematic is read back and must equal the chest's
		// value, 17.
		chest.getSchematics().setItem(0, AllItems.ITEM_SCHEMATIC.asStack());
		menu.clickMenuButton(owner, GolemChestMenu.BUTTON_RECORD);
		menu.clickMenuButton(owner, GolemChestMenu.BUTTON_MIN_UP);
		ItemStack recorded = chest.getSchematics().getItem(1);
		assertTrue(chest.getSchematics().getItem(0).isEmpty());
		ItemSchematics.Recipe recipe = recorded.get(mod.workling.AllDataComponents.ITEM_SCHEMATIC_RECIPE);
		assertTrue(recipe.result().is(Items.PAPER));
		assertEquals(chest.getRecipeMinimum(), recipe.minimum());
		assertEquals(17, recipe.minimum());

		// With ten wheat, one tick ends at 18 paper and 4 wheat: six crafts of three paper use six
		// wheat. Five crafts would give 15, still under the minimum of 17.
		chest.getContainer().setItem(0, new ItemStack(Items.WHEAT, 10));
		level.tick();
		assertEquals(18, chest.getContainer().countItem(Items.PAPER));
		assertEquals(4, chest.getContainer().countItem(Items.WHEAT));
		chest.getContainer().clearContent();
		chest.getContainer().setItem(0, new ItemStack(Items.PAPER, 5));
		level.tick(); // no wheat left: nothing is crafted, nothing lost
		assertEquals(5, chest.getContainer().countItem(Items.PAPER));
	}

	@Test
	void nautilusGolemOnTheBankWalksBackIntoItsWaterAtNight() {
		ServerLevel level = flat();
		// A pool east of the chest, one block below the bank the golem stands on.
		for (int x = 2; x <= 16; x++)
			for (int z = -8; z <= 8; z++)
				for (int y = -1; y <= 0; y++) level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 2);
		ServerPlayer placer = player(level, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource("nautilus_abyssal_golem_spawn_egg"))));
		useOnTop(placer, HOME);
		placer.discard();
		NautilusAbyssalGolem golem = level.getEntitiesOfClass(NautilusAbyssalGolem.class, new AABB(HOME).inflate(2)).getFirst();
		// The golem stands at x = 1, on the stone bank just west of the pool's edge at x = 2. The
		// loop stops early once it is in water and gives up after 200 night ticks.
		golem.snapTo(1.5, 1, 0.5, 0, 0);
		level.setDayTime(13000);
		for (int i = 0; i < 200 && !golem.isInWater(); i++) level.tick();
		assertTrue(golem.isInWater());
	}

	@Test
	void nautilusGolemFightsHostilesInItsWaterButNotOnLand() {
		ServerLevel level = flat();
		// Two layers of water over the floor from -8 to 8 cover HOME, so the golem starts
		// submerged.
		for (int x = -8; x <= 8; x++)
			for (int z = -8; z <= 8; z++)
				for (int y = 1; y <= 2; y++) level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 2);
		ServerPlayer placer = player(level, new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource("nautilus_abyssal_golem_spawn_egg"))));
		useOnTop(placer, HOME);
		placer.discard();
		NautilusAbyssalGolem golem = level.getEntitiesOfClass(NautilusAbyssalGolem.class, new AABB(HOME).inflate(2)).getFirst();
		// One zombie is at x = 12.5, past the water's edge at 8, and the other is at x = 4.5,
		// inside the water. After 300 ticks only the one in the water may be hurt or removed, and
		// the land zombie must not be the golem's target.
		var onLand = net.minecraft.world.entity.EntityTypes.ZOMBIE.create(level);
		onLand.snapTo(12.5, 1, 0.5, 0, 0);
		level.addFreshEntity(onLand);
		var inWater = net.minecraft.world.entity.EntityTypes.ZOMBIE.create(level);
		inWater.snapTo(4.5, 1, 0.5, 0, 0);
		level.addFreshEntity(inWater);
		tick(level, 300);
		assertTrue(inWater.isRemoved() || inWater.getHealth() < inWater.getMaxHealth());
		assertEquals(onLand.getMaxHealth(), onLand.getHealth());
		assertNotSame(onLand, golem.getTarget());
	}
}
