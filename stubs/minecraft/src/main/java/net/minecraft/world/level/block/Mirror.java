// Stand-in for the game's mirroring of a structure.
package net.minecraft.world.level.block;

public enum Mirror {
	NONE, LEFT_RIGHT, FRONT_BACK;

	public static final com.mojang.serialization.Codec<Mirror> CODEC = com.mojang.serialization.Codec.of();
}
