// Stand-in for the game's format operations that can also look entries up in the registries.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) implements DynamicOps<T> {
	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
		return new RegistryOps<>(delegate, lookupProvider);
	}
}
