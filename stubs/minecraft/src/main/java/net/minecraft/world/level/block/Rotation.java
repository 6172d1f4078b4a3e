// Stand-in for the game's quarter turns of a block.
package net.minecraft.world.level.block;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

	public static final com.mojang.serialization.Codec<Rotation> CODEC = com.mojang.serialization.Codec.of();
}
