// Stand-in for the game's block-state values carried on a block item, by property name.
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
	public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

	public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
		Map<String, String> copy = new HashMap<>(properties);
		copy.put(property.getName(), property.getName(value));
		return new BlockItemStateProperties(Map.copyOf(copy));
	}

	/** The state with the stored values of the properties it has. */
	public net.minecraft.world.level.block.state.BlockState apply(net.minecraft.world.level.block.state.BlockState state) {
		for (Property<?> property : state.getProperties())
			state = set(state, property);
		return state;
	}

	private <T extends Comparable<T>> net.minecraft.world.level.block.state.BlockState set(net.minecraft.world.level.block.state.BlockState state, Property<T> property) {
		T value = get(property);
		return value == null ? state : state.setValue(property, value);
	}

	/** The value stored for the property, or null. */
	public <T extends Comparable<T>> T get(Property<T> property) {
		String name = properties.get(property.getName());
		return name == null ? null : property.getValue(name).orElse(null);
	}
}
