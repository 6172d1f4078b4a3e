// Stand-in for the game's world clock: a named clock whose ticks a level's clock manager keeps.
package net.minecraft.world.clock;

public class WorldClock {
}
