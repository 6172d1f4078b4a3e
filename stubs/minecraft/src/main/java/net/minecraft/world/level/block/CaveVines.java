// Stand-in for the game's cave vines: a vine that may carry glow berries.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
	BooleanProperty BERRIES = BooleanProperty.create("berries");

	static boolean hasGlowBerries(BlockState state) {
		return state.hasProperty(BERRIES) && state.getValue(BERRIES);
	}
}
