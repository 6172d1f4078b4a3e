// Stand-in for the game's builder of data-driven registry entries: each registry's bootstrap, run by the data generation.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

public class RegistrySetBuilder {
	private final List<RegistryBootstrap<?>> bootstraps = new ArrayList<>();

	public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
		bootstraps.add(bootstrap);
		return this;
	}

	/** Runs every bootstrap; each entry it registers goes into {@code entries} under its key. */
	@SuppressWarnings("unchecked")
	public void build(Map<ResourceKey<?>, Object> entries) {
		for (RegistryBootstrap<?> bootstrap : bootstraps)
			((RegistryBootstrap<Object>) bootstrap).run(entries::put);
	}

	@FunctionalInterface
	public interface RegistryBootstrap<T> {
		void run(BootstrapContext<T> context);
	}
}
