/*
 * Server-side equipment tests. The wearer helper builds a player wearing the jetpack backpack and
 * steam engine, and the tank helper builds a fuel tank holding a given amount of water.
 * JetpackInputPacket.handle passes jump input straight to the server player, and the following
 * level ticks burn fuel, swap a dry tank for the fullest one in the inventory and clear fall
 * distance. Other tests cover a backpack carrying its contents out of its gear slot, slime boots
 * against fall damage, filling a tank from water and its tooltip, and two recipes that keep fuel
 * and backpack contents in their results.
 */
package mod.workling.content.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.backpack.GearSlots;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.FuelTankUpgradeRecipe;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jetpack.JetpackInputPacket;
import mod.workling.content.equipment.jetpack.JetpackRecipe;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EquipmentJobsTest {
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	/**
	 * Adds the player to the level before fitting gear. The tank slot is left empty, so each test
	 * fits its own tank.
	 */
	static ServerPlayer wearer(ServerLevel level) {
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		PlayerGear.of(player).setItem(PlayerGear.BACK, AllItems.ANDESIUM_BACKPACK_WITH_JETPACK.asStack());
		PlayerGear.of(player).setItem(Jetpack.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
		return player;
	}

	/**
	 * Returns a fresh FUEL_TANK filled with the given number of mB of water.
	 */
	static ItemStack tank(int water) {
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		FuelTankItem.setFuel(tank, new FluidStack(Fluids.WATER, water));
		return tank;
	}

	@Test
	void jumpInputBurnsFuelAndStopsTheFallWhileFlying() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		ServerPlayer player = wearer(level);
		player.setPos(0.5, 80, 0.5);
		ItemStack fitted = tank(100);
		PlayerGear.of(player).setItem(Jetpack.TANK_SLOT, fitted);
		player.fallDistance = 5;
		// With jump held and no second input, 3 ticks take 100 mB down to 97, one mB per tick, and
		// clear the preset fall distance of 5.
		new JetpackInputPacket(true, false).handle(player);
		for (int i = 0; i < 3; i++)
			level.tick();
		assertEquals(97, FuelTankItem.fuel(fitted).getAmount());
		assertEquals(0, player.fallDistance);
	}

	@Test
	void aDryTankIsSwappedForTheFullestOne() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		ServerPlayer player = wearer(level);
		player.setPos(0.5, 80, 0.5);
		// The fitted tank is empty, slot 3 holds a 200 mB tank and slot 7 a 500 mB tank. After one
		// tick the 500 mB tank is fitted and already down to 499, the dry tank sits in slot 7, and
		// the 200 mB tank is passed over.
		ItemStack dry = AllItems.FUEL_TANK.asStack(), full = tank(500);
		PlayerGear.of(player).setItem(Jetpack.TANK_SLOT, dry);
		player.getInventory().setItem(3, tank(200));
		player.getInventory().setItem(7, full);
		new JetpackInputPacket(true, false).handle(player);
		level.tick();
		assertSame(full, Jetpack.tank(player));
		assertEquals(499, FuelTankItem.fuel(full).getAmount());
		assertSame(dry, player.getInventory().getItem(7));
	}

	@Test
	void aBackpackTakenOutOfItsSlotTakesItsContentsAlong() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		ServerPlayer player = wearer(level);
		// Puts 5 diamonds in the CONTENTS slot and then removes one item from the BACK slot. The
		// removed backpack's CONTAINER component must hold the diamonds in its first slot, and the
		// player's CONTENTS slot must be empty afterwards.
		List<Slot> gear = GearSlots.slots(player);
		gear.get(PlayerGear.CONTENTS).set(new ItemStack(Items.DIAMOND, 5));
		ItemStack backpack = gear.get(PlayerGear.BACK).remove(1);
		// CONTENT_SLOTS sizes the list the component is copied into.
		NonNullList<ItemStack> inside = NonNullList.withSize(PlayerGear.CONTENT_SLOTS, ItemStack.EMPTY);
		backpack.get(DataComponents.CONTAINER).copyInto(inside);
		assertEquals(5, inside.get(0).getCount());
		assertTrue(PlayerGear.of(player).get(PlayerGear.CONTENTS).isEmpty());
	}

	@Test
	void slimeBootsTakeNoFallDamageAndWearByTheDamageAvoided() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		level.setBlock(new BlockPos(0, 60, 0), Blocks.STONE.defaultBlockState(), 3);
		ServerPlayer booted = new ServerPlayer(level), barefoot = new ServerPlayer(level);
		ItemStack boots = AllItems.SLIME_BOOTS.asStack();
		booted.setItemSlot(EquipmentSlot.FEET, boots);
		// Both players start at y 71 above stone at y 60, and 40 ticks give them time to land.
		// Only the player wearing the boots must keep full health.
		for (ServerPlayer player : new ServerPlayer[] {booted, barefoot}) {
			level.addFreshEntity(player);
			player.setPos(0.5, 71, 0.5);
		}
		for (int i = 0; i < 40; i++)
			level.tick();
		assertTrue(booted.onGround());
		assertEquals(booted.getMaxHealth(), booted.getHealth());
		assertTrue(barefoot.getHealth() < barefoot.getMaxHealth());
		// a ten-block fall avoids 7 damage: 1.75 wear, settled as 1 or 2
		assertTrue(boots.getDamageValue() == 1 || boots.getDamageValue() == 2, "wear " + boots.getDamageValue());
	}

	@Test
	void fuelTankFillsFromWaterAndTellsItsFuel() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		level.setBlock(new BlockPos(0, 64, 0), Blocks.WATER.defaultBlockState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		player.snapTo(0.5, 65, 0.5, 0, 90);
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		player.setItemInHand(InteractionHand.MAIN_HAND, tank);
		assertEquals(InteractionResult.SUCCESS, player.gameMode.useItem(player, level, tank, InteractionHand.MAIN_HAND));
		assertEquals(FuelTankItem.CAPACITY, FuelTankItem.fuel(tank).getAmount());
		List<String> lines = tank.getTooltipLines(null, player, () -> false).stream().map(Component::getString).toList();
		assertTrue(lines.get(1).endsWith(": 10000 / 10000 mB"), lines.toString());
		assertEquals("Fuel for the Steam Jetpack Engine", lines.get(2));
	}

	/**
	 * Shared recipe settings for the two recipes built in the upgrade test.
	 */
	static final Recipe.CommonInfo INFO = new Recipe.CommonInfo(true);
	static final CraftingRecipe.CraftingBookInfo BOOK = new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, "");

	@Test
	void tankUpgradeKeepsItsFuelAndTheJetpackKeepsTheBackpacksContents() {
		// Upgrading a tank holding 7000 mB into the reinforced tank keeps the 7000 mB.
		var upgrade = new FuelTankUpgradeRecipe(INFO, BOOK, ShapedRecipePattern.of(Map.of('T', Ingredient.of(AllItems.FUEL_TANK)), List.of("T")),
				new ItemStackTemplate(AllItems.REINFORCED_FUEL_TANK.get(), 1));
		assertSame(BuiltInRegistries.RECIPE_SERIALIZER.getValue(Workling.asResource("fuel_tank_upgrade")), upgrade.getSerializer());
		assertEquals(7000, FuelTankItem.fuel(upgrade.assemble(CraftingInput.of(1, 1, List.of(tank(7000))))).getAmount());

		// A stocker backpack with slime boots in slot 0 plus a 300 mB tank must give a jetpack
		// backpack that keeps the boots in slot 0. The tank, still at 300 mB, goes into
		// TANK_CONTENT_INDEX.
		var jetpack = new JetpackRecipe(INFO, BOOK, ShapedRecipePattern.of(Map.of('B', Ingredient.of(AllItems.STOCKER_BACKPACK), 'T', Ingredient.of(AllItems.FUEL_TANK)),
				List.of("BT")), new ItemStackTemplate(AllItems.ANDESIUM_BACKPACK_WITH_JETPACK.get(), 1));
		assertSame(BuiltInRegistries.RECIPE_SERIALIZER.getValue(Workling.asResource("jetpack")), jetpack.getSerializer());
		// 24 slots, the same size as the list the result's contents are copied into.
		NonNullList<ItemStack> stored = NonNullList.withSize(24, ItemStack.EMPTY);
		stored.set(0, AllItems.SLIME_BOOTS.asStack());
		ItemStack backpack = AllItems.STOCKER_BACKPACK.asStack();
		backpack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stored));
		CraftingInput grid = CraftingInput.of(2, 1, List.of(backpack, tank(300)));
		NonNullList<ItemStack> contents = NonNullList.withSize(24, ItemStack.EMPTY);
		jetpack.assemble(grid).get(DataComponents.CONTAINER).copyInto(contents);
		assertTrue(contents.get(0).is(AllItems.SLIME_BOOTS.get()));
		assertEquals(300, FuelTankItem.fuel(contents.get(Jetpack.TANK_CONTENT_INDEX)).getAmount());
		// a tank already in the backpack's tank slot leaves no room for the grid's: the craft is refused
		stored.set(Jetpack.TANK_CONTENT_INDEX, tank(1));
		backpack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stored));
		assertFalse(jetpack.matches(grid, null));
	}
}
