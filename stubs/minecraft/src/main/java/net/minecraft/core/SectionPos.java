// Stand-in for the game's section position helpers: 16-block cells.
package net.minecraft.core;

public class SectionPos {
	public static int blockToSectionCoord(int block) {
		return block >> 4;
	}
}
