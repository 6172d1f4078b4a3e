// Stand-in for the game's door: a block that is open or closed; it blocks only while closed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
	public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
	public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.DoubleBlockHalf> HALF =
		net.minecraft.world.level.block.state.properties.EnumProperty.create("half", net.minecraft.world.level.block.state.properties.DoubleBlockHalf.class);
	private final net.minecraft.world.level.block.state.properties.BlockSetType type;

	public DoorBlock(Properties properties) {
		this(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, properties);
	}

	public DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType type, Properties properties) {
		super(properties);
		this.type = type;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// The game's door also has facing, hinge and powered properties, which this stub leaves
		// out.
		builder.add(OPEN, HALF);
	}

	/** A door opened by hand: any but iron. */
	public static boolean isWoodenDoor(BlockState state) {
		return state.getBlock() instanceof DoorBlock door && door.type != net.minecraft.world.level.block.state.properties.BlockSetType.IRON;
	}

	public boolean isOpen(BlockState state) {
		return state.getValue(OPEN);
	}

	/** Opens or closes both halves. */
	public void setOpen(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level, BlockState state, BlockPos pos, boolean open) {
		if (!state.is(this) || isOpen(state) == open)
			return;
		level.setBlock(pos, state.setValue(OPEN, open), 10);
		BlockPos other = state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER ? pos.above() : pos.below();
		BlockState otherState = level.getBlockState(other);
		if (otherState.is(this))
			level.setBlock(other, otherState.setValue(OPEN, open), 10);
		level.gameEvent(entity, open ? net.minecraft.world.level.gameevent.GameEvent.BLOCK_OPEN : net.minecraft.world.level.gameevent.GameEvent.BLOCK_CLOSE, pos);
	}

	/**
	 * An open door here has no collision at all, while the game keeps a thin panel along the
	 * door's edge.
	 */
	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return state.getValue(OPEN) ? Shapes.empty() : super.getCollisionShape(state, level, pos, context);
	}
}
