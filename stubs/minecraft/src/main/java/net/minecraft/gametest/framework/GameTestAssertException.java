// Stand-in for the game's failed assertion in an in-game test: the message and the tick it failed at.
package net.minecraft.gametest.framework;

import net.minecraft.network.chat.Component;

public class GameTestAssertException extends RuntimeException {
	public final int tick;

	public GameTestAssertException(Component message, int tick) {
		super(message.getString());
		this.tick = tick;
	}
}
