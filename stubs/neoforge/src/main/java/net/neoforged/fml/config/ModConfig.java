// Stand-in for the loader's registered config: its type, spec and owning mod.
package net.neoforged.fml.config;

public record ModConfig(Type type, IConfigSpec spec, String modId) {
	public enum Type {
		COMMON, CLIENT, SERVER, STARTUP
	}
}
