package mod.workling.content.equipment.andesiteGolem;

import java.util.function.Consumer;

import mod.workling.foundation.utility.WorklingLang;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;

/**
 * The water an abyssal golem guards: the still water of its work area, from its chest's layer
 * down to DEPTH below (where it fights). The golem works only where there is at least
 * MIN_WATER_BLOCKS of it.
 */
public final class AbyssalWaterArea {
	public static final int MIN_WATER_BLOCKS = 200;
	public static final int DEPTH = 5;

	private AbyssalWaterArea() {}

	/** Whether the column at (dx, dz) from the chest belongs to the area. */
	public static boolean inside(int dx, int dz) {
		return GolemRangeDisplay.contains(NautilusAbyssalGolem.WORK_RADIUS, dx, dz);
	}

	/** The water source blocks of the area, counting stops at MIN_WATER_BLOCKS. */
	static int waterBlocks(Level level, BlockPos chest) {
		int r = NautilusAbyssalGolem.WORK_RADIUS, count = 0;
		for (int dx = -r; dx <= r; dx++)
			for (int dz = -r; dz <= r; dz++) {
				if (!inside(dx, dz))
					continue;
				for (int dy = -DEPTH; dy <= 0; dy++) {
					BlockPos pos = chest.offset(dx, dy, dz);
					if (level.isLoaded(pos) && level.getFluidState(pos).isSourceOfType(Fluids.WATER) && ++count >= MIN_WATER_BLOCKS)
						return count;
				}
			}
		return count;
	}

	public static boolean rulesMet(Level level, BlockPos chest) {
		return waterBlocks(level, chest) >= MIN_WATER_BLOCKS;
	}

	/** Tells why the area does not hold the golem, if it does not; placing names the chest being placed. */
	public static void warnUnmetRules(Level level, BlockPos chest, boolean placing, Consumer<Component> warn) {
		int water = waterBlocks(level, chest);
		if (water < MIN_WATER_BLOCKS)
			warn.accept(WorklingLang.translateDirect(placing ? "abyssal_water.placing.too_little" : "abyssal_water.too_little",
				water, MIN_WATER_BLOCKS));
	}
}
