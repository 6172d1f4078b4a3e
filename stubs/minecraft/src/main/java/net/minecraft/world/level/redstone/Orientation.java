// Stand-in for the game's orientation of a redstone update: the direction the change came from.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

public record Orientation(Direction front) {
}
