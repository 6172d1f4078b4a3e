// Stand-in for the game's shared constants: the version of the game and of its saved data.
package net.minecraft;

public class SharedConstants {
	private static final WorldVersion CURRENT = new WorldVersion("stand-in", new DataVersion(1));

	public static WorldVersion getCurrentVersion() {
		return CURRENT;
	}

	public record WorldVersion(String name, DataVersion dataVersion) {
	}

	public record DataVersion(int version) {
	}
}
