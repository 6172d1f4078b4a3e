/*
 * Defines a pipe block with one boolean property per side. updateShape recomputes a side whenever
 * its neighbour changes, and canConnectTo decides whether that side joins. EncasedPipeBlock and
 * FluidPropagator read the same PROPERTY_BY_DIRECTION map, so all three share one set of side
 * properties. A new pipe starts with every side closed.
 */
package mod.workling.content.fluids.pipes;

import java.util.EnumMap;
import java.util.Map;

import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A fluid pipe with a connector towards each side it joins. */
public class FluidPipeBlock extends Block {

	/**
	 * Built once when the class loads, so every block that adds these properties and every lookup
	 * in FluidPropagator use the same property objects.
	 */
	public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = properties();

	public FluidPipeBlock(Properties properties) {
		super(properties);
		// Starting from the default state and closing each side means a fresh pipe shows no
		// connectors until a neighbour update sets them.
		BlockState state = defaultBlockState();
		for (BooleanProperty side : PROPERTY_BY_DIRECTION.values())
			state = state.setValue(side, false);
		registerDefaultState(state);
	}

	static Map<Direction, BooleanProperty> properties() {
		Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
		for (Direction direction : Direction.values())
			map.put(direction, BooleanProperty.create(direction.getSerializedName()));
		// Map.copyOf makes the shared map unmodifiable, so no caller can replace a side's property
		// after block states have been built from it.
		return Map.copyOf(map);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		for (Direction direction : Direction.values())
			builder.add(PROPERTY_BY_DIRECTION.get(direction));
	}

	/** Another pipe, or a liquid burner sitting on top, gets a connector. */
	public static boolean canConnectTo(BlockState neighbour, Direction direction) {
		Block block = neighbour.getBlock();
		// Only the UP side accepts a burner, so a burner above the pipe gets a connector and one
		// below it (direction DOWN) does not.
		return block instanceof FluidPipeBlock || block instanceof AxisPipeBlock || block instanceof EncasedPipeBlock
			|| direction == Direction.UP && block instanceof LiquidBlazeBurnerBlock;
	}

	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level, BlockPos pos,
		BlockPos neighbourPos) {
		// The live neighbour is read: a burner may have swapped itself while being placed.
		return state.setValue(PROPERTY_BY_DIRECTION.get(direction), canConnectTo(level.getBlockState(neighbourPos), direction));
	}
}
