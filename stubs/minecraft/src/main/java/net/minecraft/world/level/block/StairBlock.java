// Stand-in for the game's stairs: a block with a step to stand on.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
	public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> FACING = HorizontalDirectionalBlock.FACING;
	public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.Half> HALF = net.minecraft.world.level.block.state.properties.EnumProperty.create("half", net.minecraft.world.level.block.state.properties.Half.class);
	public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.StairsShape> SHAPE = net.minecraft.world.level.block.state.properties.EnumProperty.create("shape", net.minecraft.world.level.block.state.properties.StairsShape.class);

	public StairBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(HALF, net.minecraft.world.level.block.state.properties.Half.BOTTOM));
	}

	@Override
	protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
		// The game's stairs also have a waterlogged property and recompute SHAPE from neighbouring
		// stairs, neither of which this stub does.
		builder.add(FACING, HALF, SHAPE);
	}
}
