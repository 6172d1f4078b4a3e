package mod.workling.content.equipment.golemTorch;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A golem torch: asurine torches mark watch posts that warrior chests link, crimsite torches mark
 * ground golems keep away from. A torch is active (lit brighter) while a golem uses it. Placed
 * torches are entered in the GolemTorches index.
 */
public class GolemTorchBlock extends Block {
	public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

	public enum Kind { ASURINE, CRIMSITE }

	public final Kind kind;

	public GolemTorchBlock(Properties properties, Kind kind) {
		super(properties.noCollision().lightLevel(state -> state.getValue(ACTIVE) ? 14 : 7));
		this.kind = kind;
		registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ACTIVE);
	}

	@Nullable
	public static Kind kindOf(BlockState state) {
		return state.getBlock() instanceof GolemTorchBlock torch ? torch.kind : null;
	}

	public static void setActive(ServerLevel level, BlockPos pos, BlockState state, boolean active) {
		if (state.getBlock() instanceof GolemTorchBlock && state.getValue(ACTIVE) != active)
			level.setBlock(pos, state.setValue(ACTIVE, active), 3);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		GolemTorches.index(level, pos);
		// A torch placed within reach of a warrior chest that has a golem lights up for it.
		if (kind == Kind.ASURINE && level instanceof ServerLevel server)
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					for (int dz = -1; dz <= 1; dz++)
						if (server.getBlockEntity(pos.offset(dx, dy, dz)) instanceof AndesiteGolemChestBlockEntity chest && chest.linkTorch(pos)) return;
	}
}
