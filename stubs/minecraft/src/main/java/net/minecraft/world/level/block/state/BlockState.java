// Stand-in for the game's block state: a block with one combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends BlockBehaviour.BlockStateBase {
	/** A saved state: the block's "id" and its "properties" by name; properties left out keep the default. */
	public static final com.mojang.serialization.Codec<BlockState> CODEC = new com.mojang.serialization.Codec<>() {
		@Override
		public <T> com.mojang.serialization.DataResult<BlockState> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
			if (!(input instanceof net.minecraft.nbt.CompoundTag tag))
				return com.mojang.serialization.DataResult.error("not a block state: " + input);
			String id = tag.getStringOr("id", "");
			Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(net.minecraft.resources.Identifier.parse(id));
			if (block == null)
				return com.mojang.serialization.DataResult.error("unknown block " + id);
			BlockState state = block.defaultBlockState();
			net.minecraft.nbt.CompoundTag properties = tag.getCompoundOrEmpty("properties");
			for (String key : properties.keySet()) {
				Property<?> property = block.getStateDefinition().getProperty(key);
				if (property == null)
					return com.mojang.serialization.DataResult.error(id + " has no property " + key);
				state = with(state, property, properties.getStringOr(key, ""));
			}
			return com.mojang.serialization.DataResult.success(state);
		}
	};

	private static <V extends Comparable<V>> BlockState with(BlockState state, Property<V> property, String value) {
		return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
	}

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
		super(owner, values, table);
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(net.minecraft.tags.TagKey<Block> tag) {
		return net.minecraft.core.registries.BuiltInRegistries.BLOCK.isInTag(tag, owner);
	}

	public boolean canSurvive(net.minecraft.world.level.LevelReader level, BlockPos pos) {
		return owner.canSurvive(this, level, pos);
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public final Block m_60734_() {
		return getBlock();
	}

	public final boolean m_60713_(Block block) {
		return is(block);
	}

	public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		owner.onPlace(this, level, pos, oldState, movedByPiston);
	}

	public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
		owner.neighborChanged(this, level, pos, neighborBlock, (net.minecraft.world.level.redstone.Orientation) null, movedByPiston);
	}

	public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
	}

	public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) {
		return owner.rotate(this, rotation);
	}

	public BlockState mirror(net.minecraft.world.level.block.Mirror mirror) {
		return owner.mirror(this, mirror);
	}

	public void affectNeighborsAfterRemoval(net.minecraft.server.level.ServerLevel level, BlockPos pos, boolean movedByPiston) {
		owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
	}

	public BlockState updateShape(net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks, BlockPos pos,
			Direction direction, BlockPos neighborPos, BlockState neighborState, net.minecraft.util.RandomSource random) {
		return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
	}

	public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.getSignal(this, level, pos, direction);
	}

	/** A box of the collision shape covers the whole face. */
	public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
		// A face covered only by several boxes together is not sturdy here; the game checks the
		// block's face shape as a whole.
		boolean[] full = { false };
		getCollisionShape(level, pos).forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
			double[] min = { x1, y1, z1 }, max = { x2, y2, z2 };
			int axis = direction.getAxis().ordinal();
			boolean atFace = direction.getStepX() + direction.getStepY() + direction.getStepZ() > 0 ? max[axis] >= 1 : min[axis] <= 0;
			boolean covers = atFace;
			for (int a = 0; a < 3; a++)
				if (a != axis)
					covers &= min[a] <= 0 && max[a] >= 1;
			full[0] |= covers;
		});
		return full[0];
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.getCollisionShape(this, level, pos, context);
	}

	public int getLightEmission() {
		return owner.getLightEmission(this);
	}

	/** The fluid in this block, as the block answers it. */
	public net.minecraft.world.level.material.FluidState getFluidState() {
		return owner.getFluidState(this);
	}

	public boolean hasAnalogOutputSignal() {
		return owner.hasAnalogOutputSignal(this);
	}

	public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) {
		return owner.getAnalogOutputSignal(this, level, pos, direction);
	}

	/** Daylight passes air and the blocks nothing collides with. */
	public boolean propagatesSkylightDown() {
		return isAir() || !owner.properties.hasCollision;
	}

	/** How much light the block takes away: nothing if daylight passes it, else all. */
	public int getLightDampening() {
		return propagatesSkylightDown() ? 0 : 15;
	}

	/**
	 * Only Blocks.AIR counts here; the game also counts cave air and void air as air.
	 */
	public boolean isAir() {
		return owner == net.minecraft.world.level.block.Blocks.AIR;
	}

	/** Whether placing a block here replaces this one: only air does in this world. */
	public boolean canBeReplaced() {
		return isAir();
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return owner.getShape(this, level, pos, CollisionContext.empty());
	}

	public RenderShape getRenderShape() {
		return owner.getRenderShape(this);
	}

	/** the seed of the block's random model variants: its position */
	public long getSeed(BlockPos pos) {
		// Packs the position as the seed; the game hashes x, y and z with Mth.getSeed instead.
		return pos.asLong();
	}

	public boolean isPathfindable(PathComputationType type) {
		return owner.isPathfindable(this, type);
	}

	/** A use with an item in hand; a TRY_WITH_EMPTY_HAND answer falls through to the use without item. */
	public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
		InteractionResult result = stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
		return result == InteractionResult.TRY_WITH_EMPTY_HAND ? owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit) : result;
	}

	public int getLightBlock(BlockGetter level, BlockPos pos) {
		return owner.getLightBlock(this, level, pos);
	}

	public boolean requiresCorrectToolForDrops() {
		return owner.requiresCorrectToolForDrops();
	}

	/** The share of the block the player breaks each tick (bare-handed, as the loader's listeners adjust it): slower by 100 without the tool the drops need, else by 30. */
	public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
		float hardness = getDestroySpeed(level, pos);
		if (hardness < 0)
			return 0;
		float speed = net.minecraft.server.LoaderHooks.breakSpeed.post(player, this, 1, pos);
		if (speed < 0)
			return 0;
		if (hardness == 0)
			return 1;
		// The divisor goes by whether the block needs a tool, whatever the player holds; the game
		// checks the player's tool, takes the player's own speed, and returns 0 only for a
		// hardness of exactly -1.
		return speed / hardness / (requiresCorrectToolForDrops() ? 100 : 30);
	}

	public float getDestroySpeed(BlockGetter level, BlockPos pos) {
		return owner.defaultDestroyTime();
	}

	public SoundType getSoundType() {
		return owner.getSoundType(this);
	}
}
