package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllItems;

import net.createmod.catnip.api.client.outliner.Outliner;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The circular range of a golem around its chest, and its outline, shown when a wrench is used on the chest. */
public final class GolemRangeDisplay {
	static final int SHOW_TICKS = 200;

	private GolemRangeDisplay() {}

	/** Inside the horizontal circle of radius r. */
	public static boolean contains(int r, int dx, int dz) {
		return (long) dx * dx + (long) dz * dz <= (long) r * r;
	}

	/** A wrench used without sneaking shows the linked golem's range; anything else passes. */
	public static InteractionResult wrenchOnChest(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player) {
		if (!AllItems.WRENCH.isIn(stack) || player.isShiftKeyDown()) return InteractionResult.PASS;
		if (level.isClientSide()) {
			AndesiteGolem golem = level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest ? chest.getGolem() : null;
			show(pos, golem != null ? golem.workRadius() : AndesiteGolem.WORK_RADIUS);
		}
		return InteractionResult.SUCCESS;
	}

	/** Outlines the border of the circle: each cell edge between a cell inside and one outside. */
	static void show(BlockPos chest, int r) {
		double y = chest.getY() + 0.05;
		for (int dx = -r - 1; dx <= r; dx++)
			for (int dz = -r - 1; dz <= r; dz++) {
				boolean in = contains(r, dx, dz);
				double x = chest.getX() + dx, z = chest.getZ() + dz;
				if (in != contains(r, dx + 1, dz))
					Outliner.getInstance().showLine("golem_range" + chest + dx + "x" + dz, new Vec3(x + 1, y, z), new Vec3(x + 1, y, z + 1));
				if (in != contains(r, dx, dz + 1))
					Outliner.getInstance().showLine("golem_range" + chest + dx + "z" + dz, new Vec3(x, y, z + 1), new Vec3(x + 1, y, z + 1));
			}
	}
}
