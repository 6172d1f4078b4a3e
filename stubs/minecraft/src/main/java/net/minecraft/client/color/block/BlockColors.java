// Stand-in for the game's block tints; the placeholder block models have no tinted quads, so no tint is asked of it.
package net.minecraft.client.color.block;

public class BlockColors {
}
