// Stand-in for the game's saved-data list: an ordered list of values.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public class ListTag extends ArrayList<Tag> implements Tag {
	public Optional<int[]> getIntArray(int index) {
		return index < size() && get(index) instanceof IntArrayTag t ? Optional.of(t.getAsIntArray()) : Optional.empty();
	}

	public Optional<CompoundTag> getCompound(int index) {
		return index < size() && get(index) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
	}

	/**
	 * Only an IntTag counts; the game converts any numeric tag.
	 */
	public int getIntOr(int index, int fallback) {
		return index < size() && get(index) instanceof IntTag t ? t.value() : fallback;
	}
}
