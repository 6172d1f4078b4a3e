// Stand-in for the game's NBT format operations.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public enum NbtOps implements DynamicOps<Tag> {
	INSTANCE
}
