// Stand-in for the game's registry key: an id inside a named registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
	public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier name) {
		return new ResourceKey<>(Identifier.withDefaultNamespace("root"), name);
	}

	/**
	 * A new key each call; the game interns keys, so == matches.
	 */
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
		return new ResourceKey<>(registryKey.location(), location);
	}

	public Identifier identifier() {
		return location;
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + location + "]";
	}
}
