/*
 * Gives NBT serialization ops that carry the given registry lookup, so codecs that encode registry
 * entries can resolve them while reading or writing tags.
 */
package mod.workling.foundation.utility;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/**
 * NBT operations that can refer to registry entries.
 */
public final class RegistryNbt {

    private RegistryNbt() {
    }

    public static DynamicOps<Tag> ops(HolderLookup.Provider registries) {
        return registries.createSerializationContext(NbtOps.INSTANCE);
    }
}
