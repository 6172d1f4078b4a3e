package mod.workling.content.equipment.redstoneGolem;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The stocker carries a redstone signal: a signal block that follows its feet while it is awake
 * and out of water, placed only into air.
 */
public class RedstoneGolemSignal {

	private final RedstoneGolem golem;
	@Nullable private BlockPos pos;

	public RedstoneGolemSignal(RedstoneGolem golem) {
		this.golem = golem;
	}

	@Nullable
	public BlockPos pos() {
		return pos;
	}

	public void tick() {
		Level level = golem.level();
		BlockPos want = golem.isAsleep() || golem.isRemoved() || golem.isInWater() ? null : golem.blockPosition();
		// Only into air, and only a signal the golem can stand in.
		BlockState signal = AllBlocks.GOLEM_SIGNAL.getDefaultState();
		if (want != null && !want.equals(pos)
			&& (!level.getBlockState(want).isAir() || !signal.getCollisionShape(level, want).isEmpty())) want = null;
		if (want == null ? pos == null : want.equals(pos)) return;
		clear();
		if (want != null && level.setBlock(want, signal, 3)) pos = want.immutable();
		golem.glowLevel = pos == null ? 0 : 1;
	}

	public void clear() {
		Level level = golem.level();
		if (pos != null) {
			BlockState at = level.getBlockState(pos);
			if (at.is(AllBlocks.GOLEM_SIGNAL.get())) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		}
		pos = null;
		golem.glowLevel = 0;
	}
}
