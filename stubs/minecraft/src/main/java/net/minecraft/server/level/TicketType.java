// Stand-in for the game's kind of chunk ticket: how long a ticket lasts and what it keeps running.
package net.minecraft.server.level;

public record TicketType(long timeout, int flags) {
	public static final int FLAG_SIMULATION = 4;

	public boolean doesSimulate() {
		return (flags & FLAG_SIMULATION) != 0;
	}
}
