package mod.workling.content.equipment.andesiteGolem;

import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;

/** Breaks a block of terrain for a golem: drops its chest accepts go in, the rest fall in place. */
public final class WorkerTerrainDrops {
	private WorkerTerrainDrops() {}

	public static void collect(ServerLevel level, BlockPos pos, AndesiteGolemChestBlockEntity chest) {
		BlockHelper.destroyBlockAs(level, pos, null, ItemStack.EMPTY, 1, drop -> {
			ItemStack rest = chest.accepts(drop) ? chest.insert(drop) : drop;
			if (!rest.isEmpty())
				Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, rest);
		});
	}
}
