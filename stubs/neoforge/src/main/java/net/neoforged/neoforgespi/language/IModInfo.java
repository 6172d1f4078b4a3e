// Stand-in for the loader's description of one mod, read from its mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
	String getModId();

	String getDisplayName();

	String getVersion();
}
