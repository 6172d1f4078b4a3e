// Stand-in for the game's saved-data helpers: a block state as its block's id and its property values.
package net.minecraft.nbt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
	public static CompoundTag writeBlockState(BlockState state) {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
		CompoundTag properties = new CompoundTag();
		for (Property<?> property : state.getProperties())
			properties.putString(property.getName(), name(state, property));
		// Written even for a state with no properties; the game omits it then.
		tag.put("Properties", properties);
		return tag;
	}

	/**
	 * Reads blocks from the built-in registry; the game's version takes a block lookup argument.
	 */
	public static BlockState readBlockState(CompoundTag tag) {
		Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(tag.getStringOr("Name", "minecraft:air")));
		if (block == null)
			return Blocks.AIR.defaultBlockState();
		BlockState state = block.defaultBlockState();
		CompoundTag properties = tag.getCompoundOrEmpty("Properties");
		for (String key : properties.keySet()) {
			Property<?> property = block.getStateDefinition().getProperty(key);
			if (property != null)
				state = set(state, property, properties.getStringOr(key, ""));
		}
		return state;
	}

	private static <T extends Comparable<T>> String name(BlockState state, Property<T> property) {
		return property.getName(state.getValue(property));
	}

	private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value) {
		return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
	}
}
