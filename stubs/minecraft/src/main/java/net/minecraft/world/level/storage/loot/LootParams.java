// Stand-in for the game's loot parameters: what a block's drops are rolled with.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.level.Level;

public final class LootParams {
	public static class Builder {
		final Level level;

		public Builder(Level level) {
			this.level = level;
		}
	}
}
