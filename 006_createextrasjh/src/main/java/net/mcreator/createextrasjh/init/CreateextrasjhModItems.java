/*
 * Registers the mod's items: a block item for each compressed cobblestone block, named after that
 * block, plus two standalone items. Each block item looks up its block only when the item supplier
 * runs, so the blocks must already be registered by then.
 */
package net.mcreator.createextrasjh.init;

import net.mcreator.createextrasjh.item.CoalgraphitedustItem;
import net.mcreator.createextrasjh.item.GraphiteItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateextrasjhModItems {
	/**
	 * Must stay declared above the fields that use it, because their static initializers call
	 * register on it and would get null if it came later.
	 */
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("createextrasjh");
	public static final DeferredItem<Item> COMPRESSEDCOBBLESTONEX_1 = block(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_1);
	public static final DeferredItem<Item> COMPRESSEDCOBBLESTONEX_2 = block(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_2);
	public static final DeferredItem<Item> COMPRESSEDCOBBLESTONEX_3 = block(CreateextrasjhModBlocks.COMPRESSEDCOBBLESTONEX_3);
	public static final DeferredItem<Item> GRAPHITE = REGISTRY.register("graphite", GraphiteItem::new);
	public static final DeferredItem<Item> COALGRAPHITEDUST = REGISTRY.register("coalgraphitedust", CoalgraphitedustItem::new);

	/**
	 * Reuses the block's registry path (for example compressedcobblestonex_1) as the item name, so
	 * block and item share one id, and it calls block.get() inside the supplier instead of here.
	 */
	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block) {
		return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
	}
}
