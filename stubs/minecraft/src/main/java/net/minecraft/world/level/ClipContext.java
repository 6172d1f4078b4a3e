// Stand-in for the game's ray settings: which fluids a ray stops at.
package net.minecraft.world.level;

public class ClipContext {
	public enum Fluid {
		NONE, SOURCE_ONLY, ANY
	}
}
