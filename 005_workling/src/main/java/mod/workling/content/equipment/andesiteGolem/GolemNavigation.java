package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ground navigation that plans through the closed barriers the golem may open: bit 1 doors, bit 2
 * fence gates, bit 4 trapdoors. RedstoneGolemBarriers opens them as the golem walks.
 */
public class GolemNavigation extends GroundPathNavigation {
	public static final int DOORS = 1, GATES = 2, TRAPDOORS = 4;

	private final int barrierMask;

	public GolemNavigation(Mob mob, Level level, int barrierMask) {
		super(mob, level);
		this.barrierMask = barrierMask;
	}

	/** The mask bit of a barrier block, or 0 when the block is none. */
	public static int barrierBit(BlockState state) {
		if (state.getBlock() instanceof DoorBlock) return DOORS;
		if (state.getBlock() instanceof FenceGateBlock) return GATES;
		if (state.getBlock() instanceof TrapDoorBlock) return TRAPDOORS;
		return 0;
	}

	@Override
	protected boolean open(BlockPos pos) {
		return super.open(pos) || (barrierBit(level.getBlockState(pos)) & barrierMask) != 0;
	}
}
