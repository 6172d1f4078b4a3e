// Stand-in for the game's read-size limit of saved data: no limit is kept.
package net.minecraft.nbt;

public final class NbtAccounter {
	public static NbtAccounter unlimitedHeap() {
		return new NbtAccounter();
	}
}
