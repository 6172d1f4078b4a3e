// Stand-in for the loader's fake player: a server player that machines act as.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class FakePlayer extends ServerPlayer {
	public FakePlayer(Level level) {
		super(level);
	}
}
