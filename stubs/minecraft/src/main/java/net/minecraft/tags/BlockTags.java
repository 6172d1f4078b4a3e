// Stand-in for the game's block tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> CROPS = create("crops");
	public static final TagKey<Block> FLOWERS = create("flowers");
	public static final TagKey<Block> LEAVES = create("leaves");
	public static final TagKey<Block> SAPLINGS = create("saplings");
	public static final TagKey<Block> CAMPFIRES = create("campfires");
	public static final TagKey<Block> LOGS = create("logs");
	public static final TagKey<Block> CLIMBABLE = create("climbable");

	public static TagKey<Block> create(Identifier id) {
		return TagKey.create(Registries.BLOCK, id);
	}

	private static TagKey<Block> create(String name) {
		return create(Identifier.withDefaultNamespace(name));
	}
}
