// Stand-in for the game's saved-data int array value.
package net.minecraft.nbt;

public class IntArrayTag implements Tag {
	private final int[] data;

	public IntArrayTag(int[] data) {
		this.data = data;
	}

	public int[] getAsIntArray() {
		return data;
	}
}
