// Stand-in for the game's read access to a level's blocks.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
