// Stand-in for the game's container that can be emptied at once.
package net.minecraft.world;

public interface Clearable {
	void clearContent();
}
