// Stand-in for the game's tint of a block by where it stands.
package net.minecraft.world.level;

public interface ColorResolver {
}
