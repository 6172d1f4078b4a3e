package mod.workling.content.equipment.redstoneGolem;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The stocker carries a redstone signal: an invisible signal block that follows its feet while it
 * is awake, placed only where there is air.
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
		if (want != null && !want.equals(pos) && !level.getBlockState(want).isAir()) want = null;
		if (want == null ? pos == null : want.equals(pos)) return;
		clear();
		if (want != null && level.setBlock(want, AllBlocks.GOLEM_SIGNAL.getDefaultState(), 3)) pos = want.immutable();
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
