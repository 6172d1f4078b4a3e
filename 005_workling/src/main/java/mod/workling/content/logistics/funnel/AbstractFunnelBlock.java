package mod.workling.content.logistics.funnel;

import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.logistics.WoodTint;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * A funnel, tinted with the wood it was made of. It sits on the block behind its facing and is
 * paused (POWERED) by a redstone signal, or while that block is a locked golem chest.
 */
public abstract class AbstractFunnelBlock extends Block {
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

	protected AbstractFunnelBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(POWERED, false));
	}

	/** The way the funnel's opening faces. */
	protected abstract Direction getFunnelFacing(BlockState state);

	/** The block whose item this funnel drops and picks as. */
	protected Block itemBlock() {
		return this;
	}

	private boolean paused(BlockState state, Level level, BlockPos pos) {
		return level.hasNeighborSignal(pos)
			|| level.getBlockEntity(pos.relative(getFunnelFacing(state).getOpposite())) instanceof AndesiteGolemChestBlockEntity chest
				&& !GolemChestLock.automationMayInsert(chest.isLocked());
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		boolean paused = paused(state, level, pos);
		if (paused != state.getValue(POWERED))
			level.setBlock(pos, state.setValue(POWERED, paused), 2);
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		onPlace(state, level, pos, state, movedByPiston);
	}

	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		return List.of(WoodTint.stack(itemBlock().asItem(), WoodTint.of(state), 1));
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData, Player player) {
		return WoodTint.stack(itemBlock().asItem(), WoodTint.of(state), 1);
	}
}
