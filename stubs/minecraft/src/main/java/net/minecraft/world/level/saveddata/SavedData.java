// Stand-in for the game's data saved with the world: it only keeps whether it changed.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
	private boolean dirty;

	public void setDirty() {
		dirty = true;
	}
}
