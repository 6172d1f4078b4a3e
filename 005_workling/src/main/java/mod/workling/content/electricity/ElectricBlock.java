package mod.workling.content.electricity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * An electric machine facing any way (the electric motor, the alternator, the servo motor). Its cover is inset where a
 * connector may sit flush: on the sides around its axis, or, for a machine with a bearing front, on its back only.
 */
public class ElectricBlock extends Block {
	private final boolean backInset;

	public ElectricBlock(Properties properties, boolean backInset) {
		super(properties);
		this.backInset = backInset;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BlockStateProperties.FACING);
	}

	public boolean insetFace(BlockState state, Direction face) {
		Direction facing = state.getValue(BlockStateProperties.FACING);
		return backInset ? face == facing.getOpposite() : face.getAxis() != facing.getAxis();
	}
}
