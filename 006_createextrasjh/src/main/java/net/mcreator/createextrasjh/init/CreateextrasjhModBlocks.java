/*
 * Declares deferred registrations for the three compressed cobblestone blocks under the
 * createextrasjh namespace, and each block is built from its constructor reference only when the
 * block registry is filled.
 */
package net.mcreator.createextrasjh.init;

import net.mcreator.createextrasjh.block.Compressedcobblestonex1Block;
import net.mcreator.createextrasjh.block.Compressedcobblestonex2Block;
import net.mcreator.createextrasjh.block.Compressedcobblestonex3Block;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateextrasjhModBlocks {
	/**
	 * get() on any holder below fails until this register has run, and the namespace string must
	 * match the one used for items and tabs.
	 */
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("createextrasjh");
	/**
	 * The path given here becomes the registry name that the matching block item reuses.
	 */
	public static final DeferredBlock<Block> COMPRESSEDCOBBLESTONEX_1 = REGISTRY.register("compressedcobblestonex_1", Compressedcobblestonex1Block::new);
	public static final DeferredBlock<Block> COMPRESSEDCOBBLESTONEX_2 = REGISTRY.register("compressedcobblestonex_2", Compressedcobblestonex2Block::new);
	public static final DeferredBlock<Block> COMPRESSEDCOBBLESTONEX_3 = REGISTRY.register("compressedcobblestonex_3", Compressedcobblestonex3Block::new);
}
