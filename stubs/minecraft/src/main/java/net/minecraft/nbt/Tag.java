// Stand-in for the game's saved-data value.
package net.minecraft.nbt;

public interface Tag {
}
