/*
 * Checks, after one Launcher.launch(), what the mod adds to the built-in registries under the
 * createextrasjh namespace. That is three compressed cobblestone tiers and their block properties,
 * plus a block item for each under the same id. It also covers two plain items and the
 * createextras tab with its title, icon and item order. Lookups go through id(), so the tests fail
 * if a registration name changes.
 */
package net.mcreator.createextrasjh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import net.mcreator.createextrasjh.init.CreateextrasjhModBlocks;
import net.mcreator.createextrasjh.init.CreateextrasjhModItems;
import net.mcreator.createextrasjh.init.CreateextrasjhModTabs;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateextrasjhModTest {
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("createextrasjh", path);
	}

	@Test
	void compressedCobblestoneTiers() {
		// hardness[tier - 1] maps tiers 1, 2 and 3 to destroy times 2, 3 and 4; explosion
		// resistance is 10 for every tier.
		float[] hardness = {2, 3, 4};
		for (int tier = 1; tier <= 3; tier++) {
			Block block = BuiltInRegistries.BLOCK.getValue(id("compressedcobblestonex_" + tier));
			assertEquals(hardness[tier - 1], block.defaultDestroyTime());
			assertEquals(10, block.getExplosionResistance());
			assertSame(SoundType.STONE, block.defaultBlockState().getSoundType());
			// A light block of 15, read at BlockPos.ZERO with a null getter, means each tier stops
			// all light.
			assertEquals(15, block.defaultBlockState().getLightBlock(null, BlockPos.ZERO));
		}
	}

	@Test
	void eachBlockHasItsItemUnderItsOwnId() {
		for (int tier = 1; tier <= 3; tier++) {
			Item item = BuiltInRegistries.ITEM.getValue(id("compressedcobblestonex_" + tier));
			// The cast throws ClassCastException if the item under the id is not a BlockItem; the
			// two assertSame calls check the link both ways, item to block and block to item.
			assertSame(BuiltInRegistries.BLOCK.getValue(id("compressedcobblestonex_" + tier)), ((BlockItem) item).getBlock());
			assertSame(item, BuiltInRegistries.BLOCK.getValue(id("compressedcobblestonex_" + tier)).asItem());
		}
	}

	@Test
	void graphiteAndDustStackTo64AndAreCommon() {
		for (Item item : List.of(CreateextrasjhModItems.GRAPHITE.get(), CreateextrasjhModItems.COALGRAPHITEDUST.get())) {
			assertEquals(64, item.getDefaultMaxStackSize());
			assertEquals(Rarity.COMMON, item.getRarity());
		}
	}

	@Test
	void tabHasTitleIconAndEntriesInOrder() {
		CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("createextras"));
		assertSame(CreateextrasjhModTabs.CREATEEXTRAS.get(), tab);
		assertEquals("Create Extras", tab.getDisplayName().getString());
		assertSame(CreateextrasjhModItems.COALGRAPHITEDUST.get(), tab.getIconItem().getItem());
		// buildContents must run before getDisplayItems is read; the expected order is the three
		// tiers, then graphite, then the dust.
		tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
		assertEquals(List.of(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_1.get().asItem(), CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_2.get().asItem(),
				CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_3.get().asItem(), CreateextrasjhModItems.GRAPHITE.get(), CreateextrasjhModItems.COALGRAPHITEDUST.get()),
				tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
	}
}
