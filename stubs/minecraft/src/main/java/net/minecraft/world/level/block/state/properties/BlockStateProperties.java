// Stand-in for the game's shared block state properties.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
	public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
	public static final BooleanProperty OPEN = BooleanProperty.create("open");
	public static final BooleanProperty POWERED = BooleanProperty.create("powered");
	public static final BooleanProperty LIT = BooleanProperty.create("lit");
	public static final BooleanProperty TRIGGERED = BooleanProperty.create("triggered");
	public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");
	public static final BooleanProperty BOTTOM = BooleanProperty.create("bottom");
	/**
	 * Values follow Direction's constant order here; the game lists them NORTH, EAST, SOUTH, WEST,
	 * UP, DOWN.
	 */
	public static final EnumProperty<net.minecraft.core.Direction> FACING = EnumProperty.create("facing", net.minecraft.core.Direction.class);
}
