/*
 * Registers one creative tab whose title comes from a translation key and whose icon is the coal
 * graphite dust item; it lists the three compressed blocks and the two items.
 */
package net.mcreator.createextrasjh.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateextrasjhModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "createextrasjh");
	/**
	 * The icon supplier and the displayItems lambda run later, when the tab is built or shown, so
	 * every holder they read must already be registered.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATEEXTRAS = REGISTRY.register("createextras", () -> CreativeModeTab.builder().title(Component.translatable("item_group.createextrasjh.createextras")).icon(() -> new ItemStack(CreateextrasjhModItems.COALGRAPHITEDUST.get())).displayItems((parameters, tabData) -> {
		// Items appear in the order they are accepted, and asItem() returns the block item
		// registered under the same name.
		tabData.accept(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_1.get().asItem());
		tabData.accept(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_2.get().asItem());
		tabData.accept(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_3.get().asItem());
		tabData.accept(CreateextrasjhModItems.GRAPHITE.get());
		tabData.accept(CreateextrasjhModItems.COALGRAPHITEDUST.get());
	}).build());
}
