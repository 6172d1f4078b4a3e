// Stand-in for the game's scheduled block and fluid ticks of a level; none are scheduled here.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
