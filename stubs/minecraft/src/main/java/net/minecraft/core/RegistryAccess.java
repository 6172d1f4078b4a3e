// Stand-in for the game's access to every registry of a level.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
	/** The built-in registries. */
	RegistryAccess BUILT_IN = new RegistryAccess() {
	};

	default <T> Registry<T> lookupOrThrow(net.minecraft.resources.ResourceKey<? extends Registry<T>> key) {
		// Reads only the built-in registries, whatever the instance, while the game's level access
		// also holds data-driven ones.
		Registry<T> registry = net.minecraft.core.registries.BuiltInRegistries.get(key);
		if (registry == null)
			throw new IllegalStateException("Missing registry " + key);
		return registry;
	}

	@SuppressWarnings("unchecked")
	default <T> java.util.Optional<Holder<T>> get(net.minecraft.resources.ResourceKey<T> key) {
		Registry<T> registry = (Registry<T>) net.minecraft.core.registries.BuiltInRegistries.REGISTRIES.get(key.registry());
		return registry == null ? java.util.Optional.empty() : registry.get(key);
	}
}
