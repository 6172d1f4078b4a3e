// Stand-in for the game's data generation context: entries registered under keys.
package net.minecraft.data.worldgen;

import net.minecraft.resources.ResourceKey;

public interface BootstrapContext<T> {
	void register(ResourceKey<T> key, T value);
}
