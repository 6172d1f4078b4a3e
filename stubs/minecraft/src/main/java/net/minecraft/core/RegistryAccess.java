// Stand-in for the game's access to every registry of a level.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
	/** The built-in registries. */
	RegistryAccess BUILT_IN = new RegistryAccess() {
	};
}
