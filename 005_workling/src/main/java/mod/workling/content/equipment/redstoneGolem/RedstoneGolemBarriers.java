package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.GolemNavigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Opens the closed doors, gates and trapdoors (as the mask allows) on the next cells of the
 * golem's path, and closes each one again once the golem is two blocks past it.
 */
public class RedstoneGolemBarriers {
	/** Path cells ahead that are looked at. */
	static final int LOOK_AHEAD = 2;
	static final double CLOSE_DISTANCE_SQR = 4;

	private final AndesiteGolem golem;
	private final int mask;
	private final List<BlockPos> opened = new ArrayList<>();

	public RedstoneGolemBarriers(AndesiteGolem golem, int mask) {
		this.golem = golem;
		this.mask = mask;
	}

	public void tick() {
		Level level = golem.level();
		Path path = golem.getNavigation().getPath();
		if (path != null && !path.isDone())
			for (int i = path.getNextNodeIndex(); i < Math.min(path.getNodeCount(), path.getNextNodeIndex() + LOOK_AHEAD); i++) {
				BlockPos node = path.getNodePos(i);
				open(level, node);
				open(level, node.above());
			}
		open(level, golem.blockPosition());
		opened.removeIf(pos -> {
			if (golem.blockPosition().distSqr(pos) <= CLOSE_DISTANCE_SQR) return false;
			setOpen(level, pos, false);
			return true;
		});
	}

	/** Closes every barrier this golem opened. */
	public void stop() {
		for (BlockPos pos : opened) setOpen(golem.level(), pos, false);
		opened.clear();
	}

	private void open(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if ((GolemNavigation.barrierBit(state) & mask) == 0 || state.getValue(BlockStateProperties.OPEN)) return;
		setOpen(level, pos, true);
		opened.add(pos.immutable());
	}

	private static void setOpen(Level level, BlockPos pos, boolean open) {
		BlockState state = level.getBlockState(pos);
		if (GolemNavigation.barrierBit(state) != 0 && state.getValue(BlockStateProperties.OPEN) != open)
			level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, open), 3);
	}
}
