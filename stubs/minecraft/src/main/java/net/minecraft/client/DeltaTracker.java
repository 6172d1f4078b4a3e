// Stand-in for the game's frame timing handed to GUI layers.
package net.minecraft.client;

public interface DeltaTracker {
}
