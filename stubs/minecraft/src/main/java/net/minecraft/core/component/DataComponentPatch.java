// Stand-in for the game's set of data components a stack holds beyond its item's defaults.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentPatch(Map<DataComponentType<?>, Object> values) {
	public boolean isEmpty() {
		return values.isEmpty();
	}

	public int size() {
		return values.size();
	}
}
