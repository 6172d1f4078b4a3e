// Stand-in for the game's scheduled block and fluid ticks of a level; none are scheduled here.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
	default void scheduleTick(net.minecraft.core.BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
	}
}
