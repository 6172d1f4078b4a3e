// Stand-in for the game's light engine; light is read from a level's getBrightness here.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
	public static final LevelLightEngine EMPTY = new LevelLightEngine();
}
