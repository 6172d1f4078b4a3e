// Stand-in for the loader's item ability (what a tool can do to a block); the loader patches the game's Block to take it, so it lives beside the game.
package net.neoforged.neoforge.common;

public record ItemAbility(String name) {
	public static ItemAbility get(String name) {
		return new ItemAbility(name);
	}
}
