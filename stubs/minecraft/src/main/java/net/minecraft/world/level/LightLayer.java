// Stand-in for the game's two kinds of light: from the sky and from glowing blocks.
package net.minecraft.world.level;

public enum LightLayer {
	SKY, BLOCK
}
