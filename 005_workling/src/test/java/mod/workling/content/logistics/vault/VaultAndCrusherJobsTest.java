/*
 * Exercises three server-side jobs, each test in its own fresh ServerLevel. Reinforced item vaults
 * reach full size and put their door at the end where they were completed. A crushing-wheel
 * controller chooses a recipe according to the wheels placed beside it. Ghost-item packets write
 * only to a menu's filter slot. Tests place blocks with setBlock flag 3, tick the level after each
 * change to a multiblock's shape, and then assert on the block entities or the player's open menu.
 */
package mod.workling.content.logistics.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestMenu;
import mod.workling.content.kinetics.crusher.CrushingRecipe;
import mod.workling.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import mod.workling.content.logistics.stockTicker.StockTickerBlock;
import mod.workling.content.logistics.stockTicker.StockTickerBlockEntity;
import mod.workling.foundation.gui.menu.GhostItemSubmitPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.transfer.item.ItemResource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VaultAndCrusherJobsTest {
	@BeforeAll
	static void start() {
		// JUnit runs this once, before the first test in the class; every test builds blocks from
		// AllBlocks states and depends on it having run.
		Launcher.launch();
	}

	/**
	 * Fills a box of vault blocks, all with horizontal axis X: x from x0 to x1 inclusive, y from 1
	 * to 5, and five z rows starting at z0. So fill(level, 1, 14, 1) gives a 14-long, 5-by-5 run
	 * over x 1 to 14 and z 1 to 5, and a call with x0 == x1 adds a single 5-by-5 slice.
	 */
	static void fill(ServerLevel level, int x0, int x1, int z0) {
		BlockState vault = AllBlocks.REINFORCED_ITEM_VAULT.getDefaultState().setValue(ItemVaultBlock.HORIZONTAL_AXIS, Direction.Axis.X);
		for (int x = x0; x <= x1; x++)
			for (int y = 1; y <= 5; y++)
				for (int z = z0; z < z0 + 5; z++)
					level.setBlock(new BlockPos(x, y, z), vault, 3);
	}

	@Test
	void aVaultCompletedAtEitherEndPutsItsDoorThere() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// Two vaults five rows apart along z (z 1 to 5 and z 8 to 12), each 14 blocks long but
		// offset: the first lacks x 15 and the second lacks x 1, so each can be finished at a
		// different end.
		fill(level, 1, 14, 1);
		fill(level, 2, 15, 8);
		level.tick();
		ReinforcedItemVaultBlockEntity one = ((ReinforcedItemVaultBlockEntity) level.getBlockEntity(new BlockPos(7, 3, 3))).getControllerBE();
		// At 14 blocks long the first vault is not yet at maximum size.
		assertFalse(one.isMaxSize());
		// Each missing slice brings its vault to 15 blocks: x 15 completes the first at its east
		// end, x 1 completes the second at its west end.
		fill(level, 15, 15, 1);
		fill(level, 1, 1, 8);
		level.tick();
		// Each row is {first z of the vault, x of the end where it was completed, x of the
		// opposite end}; the vault's middle z is first z + 2, giving 3 and 10.
		for (int[] spot : new int[][] {{1, 15, 1}, {8, 1, 15}}) {
			var ctrl = ((ReinforcedItemVaultBlockEntity) level.getBlockEntity(new BlockPos(7, 3, spot[0] + 2))).getControllerBE();
			assertTrue(ctrl.isMaxSize());
			// isDoorFar is true only for the vault completed at x 15.
			assertEquals(spot[1] == 15, ctrl.isDoorFar());
			// The opening sits in the middle of the completed end face (y 3, middle z) and faces
			// outward: EAST at x 15, WEST at x 1. The middle of the other end and the same end at
			// y 1 both give null.
			assertEquals(spot[1] == 15 ? Direction.EAST : Direction.WEST, ItemVaultBlockEntity.pitOpening(ctrl, new BlockPos(spot[1], 3, spot[0] + 2)));
			assertNull(ItemVaultBlockEntity.pitOpening(ctrl, new BlockPos(spot[2], 3, spot[0] + 2)));
			assertNull(ItemVaultBlockEntity.pitOpening(ctrl, new BlockPos(spot[1], 1, spot[0] + 2)));
		}
		// A broken block splits the vault, which is no longer whole.
		level.removeBlock(new BlockPos(8, 3, 3), false);
		level.tick();
		// The controller is reached through (2, 3, 3), which lies in the piece west of the removed
		// block, x 1 to 7; that piece is below maximum size.
		assertFalse(((ReinforcedItemVaultBlockEntity) level.getBlockEntity(new BlockPos(2, 3, 3))).getControllerBE().isMaxSize());
	}

	@Test
	void andesiteWheelsOnlyMillWhileReinforcedOnesAlsoCrush() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// The two recipes are built in code: obsidian under crushing/ with the CrushingRecipe flag
		// false, gravel under milling/ with the flag true. Only the true-flag recipe is found with
		// andesite wheels below.
		level.recipeAccess().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Workling.asResource("crushing/obsidian")),
				new CrushingRecipe(false, Ingredient.of(Items.OBSIDIAN), new ItemStackTemplate(AllItems.POWDERED_OBSIDIAN.get(), 1))));
		level.recipeAccess().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Workling.asResource("milling/gravel")),
				new CrushingRecipe(true, Ingredient.of(Items.GRAVEL), new ItemStackTemplate(Items.COBBLESTONE, 1))));
		BlockPos c = new BlockPos(2, 2, 2);
		level.setBlock(c, AllBlocks.CRUSHING_WHEEL_CONTROLLER.getDefaultState(), 3);
		var controller = (CrushingWheelControllerBlockEntity) level.getBlockEntity(c);
		// Controller at (2, 2, 2), with wheels on its west and east neighbours; slot 0 holds one
		// obsidian.
		controller.inventory.set(0, ItemResource.of(new ItemStack(Items.OBSIDIAN)), 1);
		// The first pass places two andesite wheels and the second places two reinforced ones in
		// the same cells; findRecipe for obsidian succeeds only in the second pass.
		for (boolean reinforced : new boolean[] {false, true}) {
			BlockState wheel = (reinforced ? AllBlocks.CRUSHING_WHEEL : AllBlocks.ANDESITE_CRUSHING_WHEEL).getDefaultState();
			level.setBlock(c.west(), wheel, 3);
			level.setBlock(c.east(), wheel, 3);
			assertEquals(reinforced, controller.findRecipe().isPresent());
		}
		// Gravel, with both reinforced wheels still in place, finds its milling recipe.
		controller.inventory.set(0, ItemResource.of(new ItemStack(Items.GRAVEL)), 1);
		assertTrue(controller.findRecipe().isPresent());
		// With the west wheel swapped back to andesite the pair is mixed, and findRecipe still
		// returns the gravel recipe, whose result is cobblestone.
		level.setBlock(c.west(), AllBlocks.ANDESITE_CRUSHING_WHEEL.getDefaultState(), 3);
		assertEquals(Items.COBBLESTONE, controller.findRecipe().get().value().assemble(null).getItem());
	}

	@Test
	void aGhostSubmitSetsOnlyTheCategoryFilterSlot() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		BlockPos t = new BlockPos(0, 64, 0);
		level.setBlock(t, AllBlocks.STOCK_TICKER.getDefaultState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		// a golem chest's menu open: its first slot is real storage, which no submit fills
		BlockPos c = new BlockPos(2, 64, 0);
		level.setBlock(c, AllBlocks.ANDESITE_GOLEM_CHEST.getDefaultState(), 3);
		// An empty-hand use on the golem chest's top face opens its menu on the player, which the
		// next line checks before any packet is sent.
		level.getBlockState(c).useItemOn(ItemStack.EMPTY, level, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(c), Direction.UP, c, false));
		assertInstanceOf(GolemChestMenu.class, player.containerMenu);
		new GhostItemSubmitPacket(new ItemStack(Items.DIAMOND, 64), 0).handle(player);
		assertTrue(((AndesiteGolemChestBlockEntity) level.getBlockEntity(c)).getContainer().getItem(0).isEmpty());
		// Five diamonds in player inventory slot 8 serve as the marker checked after the submits
		// to slots 36 and 40.
		player.getInventory().setItem(8, new ItemStack(Items.DIAMOND, 5));
		// The stock ticker menu is built directly from clickMenu with container id 1 and replaces
		// the golem chest menu as the player's open menu.
		player.containerMenu = StockTickerBlock.clickMenu((StockTickerBlockEntity) level.getBlockEntity(t), player)
				.createMenu(1, player.getInventory(), player);
		// A filter submitted to slot 0 lands there, and an empty submit to the same slot then
		// clears it.
		new GhostItemSubmitPacket(AllItems.FILTER.asStack(), 0).handle(player);
		assertTrue(AllItems.FILTER.isIn(player.containerMenu.getSlot(0).getItem()));
		new GhostItemSubmitPacket(ItemStack.EMPTY, 0).handle(player);
		assertTrue(player.containerMenu.getSlot(0).getItem().isEmpty());
		// Menu slot 36 is the last hotbar slot, a real item that no ghost replaces.
		new GhostItemSubmitPacket(AllItems.FILTER.asStack(), 36).handle(player);
		// Slot 40 is an index past 36; after both submits the hotbar stack still counts 5.
		new GhostItemSubmitPacket(AllItems.FILTER.asStack(), 40).handle(player);
		assertEquals(5, player.getInventory().getItem(8).getCount());
		// a click with a carried stack sets a one-item copy and leaves the stack whole
		player.containerMenu.setCarried(new ItemStack(Items.DIAMOND, 10));
		player.containerMenu.clicked(0, 0, ContainerInput.PICKUP, player);
		assertEquals(10, player.containerMenu.getCarried().getCount());
		assertTrue(player.containerMenu.getSlot(0).getItem().is(Items.DIAMOND));
	}
}
