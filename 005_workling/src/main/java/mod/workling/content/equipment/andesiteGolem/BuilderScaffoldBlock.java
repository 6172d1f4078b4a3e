/*
 * Gives the scaffold block a BOTTOM state that is worked out from the block beneath it, both when
 * it is placed and whenever that lower neighbour changes. The placement and update paths share the
 * carries test. Collision is solid only for an entity standing above the block that is not
 * descending, and isLadder makes the block climbable from inside. Placing a new piece and removing
 * a piece each call BuilderAccessNetwork.scaffoldChanged for the level.
 */
package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The scaffolding builder golems put up: climbable, lit, and a bottom piece where nothing
 * carries it from below. Every piece put up or taken down tells the route memory of its level.
 */
public class BuilderScaffoldBlock extends Block {
	public static final BooleanProperty BOTTOM = BlockStateProperties.BOTTOM;
	public static final int LIGHT = 5;

	public BuilderScaffoldBlock(Properties properties) {
		// Every state gives light level LIGHT (5). noOcclusion stops the block from hiding its
		// neighbours' faces.
		super(properties.lightLevel(state -> LIGHT).sound(SoundType.SCAFFOLDING).noOcclusion());
		// false is only the registered default, because getStateForPlacement always sets BOTTOM
		// itself.
		registerDefaultState(defaultBlockState().setValue(BOTTOM, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BOTTOM);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockPos pos = context.getClickedPos();
		// Placed on stone, whose top is sturdy, carries is true and BOTTOM is false. Placed over
		// air, BOTTOM is true.
		return defaultBlockState().setValue(BOTTOM, !carries(context.getLevel(), pos.below(), context.getLevel().getBlockState(pos.below())));
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
									 Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
		// Only a change below matters, and other directions keep the state. If the support is
		// broken, BOTTOM turns true and the piece stays in place.
		return direction == Direction.DOWN ? state.setValue(BOTTOM, !carries(level, neighborPos, neighbor)) : state;
	}

	/** another piece, or a block with a sturdy top */
	private boolean carries(LevelReader level, BlockPos pos, BlockState below) {
		return below.is(this) || below.isFaceSturdy(level, pos, Direction.UP);
	}

	/** stood on from above; climbed through, and passed down by a sneaking golem */
	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// A sneaking golem reports descending, gets an empty shape and drops through. An entity
		// that is not above the top also passes through.
		return context.isAbove(Shapes.block(), pos, true) && !context.isDescending() ? Shapes.block() : Shapes.empty();
	}

	@Override
	public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
		return true;
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		// A swap from one state of this block to another, such as a BOTTOM flip, is not a new
		// piece, so the route memory is not told.
		if (!oldState.is(this))
			BuilderAccessNetwork.scaffoldChanged(level);
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		// This runs on the server and notifies on every removal without looking at what replaced
		// the piece.
		BuilderAccessNetwork.scaffoldChanged(level);
	}
}
