// Stand-in for the game's block behaviour: the properties a block is made with and its overridable hooks.
package net.minecraft.world.level.block.state;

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
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	/** A block made to need a tool drops nothing when broken without one. */
	public boolean requiresCorrectToolForDrops() {
		return properties.requiresCorrectToolForDrops;
	}

	public float defaultDestroyTime() {
		return properties.destroyTime;
	}

	public float getExplosionResistance() {
		return properties.explosionResistance;
	}

	public SoundType getSoundType(BlockState state) {
		return properties.soundType;
	}

	public int getLightEmission(BlockState state) {
		return properties.lightEmission.applyAsInt(state);
	}

	/**
	 * Every block gives 0 here; in the game an opaque full block blocks all 15 levels of light.
	 */
	public int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
		return 0;
	}

	/** Whether the block may stay at pos; blocks that need support override this. */
	protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
		return true;
	}

	// Hooks the world calls under their Mojang names; each reaches an override under either name.
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return m_5940_(state, level, pos, context);
	}

	protected VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.block();
	}

	/** Air and blocks made without collision have none; others collide with their shape. */
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.hasCollision && !state.isAir() ? getShape(state, level, pos, context) : Shapes.empty();
	}

	/** The fluid of a liquid block, water in a waterlogged block, else none. */
	protected net.minecraft.world.level.material.FluidState getFluidState(BlockState state) {
		if (this instanceof net.minecraft.world.level.block.LiquidBlock liquid)
			return new net.minecraft.world.level.material.FluidState(liquid.fluid);
		if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED)
				&& state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED))
			return new net.minecraft.world.level.material.FluidState(net.minecraft.world.level.material.Fluids.WATER);
		return new net.minecraft.world.level.material.FluidState(net.minecraft.world.level.material.Fluids.EMPTY);
	}

	/** What breaking the block gives: there are no loot tables here, so a block drops its own item, if it has one. */
	protected java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
		net.minecraft.world.item.Item item = state.getBlock().asItem();
		return item == null ? java.util.List.of() : java.util.List.of(new ItemStack(item));
	}

	protected boolean hasAnalogOutputSignal(BlockState state) {
		return false;
	}

	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
		return 0;
	}

	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		m_6807_(state, level, pos, oldState, movedByPiston);
	}

	protected void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
	}

	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		m_6861_(state, level, pos, neighborBlock, neighborPos, movedByPiston);
	}

	protected void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
	}

	/** The newer form of a neighbour change, told by the orientation of the update (null when unknown). */
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, net.minecraft.world.level.redstone.Orientation orientation, boolean movedByPiston) {
	}

	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return m_7417_(state, direction, neighborState, level, pos, neighborPos);
	}

	protected BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return updateShape(state, level, level, pos, direction, neighborPos, neighborState, net.minecraft.util.RandomSource.create());
	}

	/** The newer form of the shape update, reached from the older one. */
	protected BlockState updateShape(BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks,
			BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, net.minecraft.util.RandomSource random) {
		return state;
	}

	/** Called on the server after the block at pos was replaced by another block. */
	protected void affectNeighborsAfterRemoval(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, boolean movedByPiston) {
	}

	protected RenderShape getRenderShape(BlockState state) {
		return m_7514_(state);
	}

	protected RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return use(stack, state, level, pos, player, hand, hit);
	}

	protected InteractionResult use(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	/**
	 * False for every block and every type in this stub; the game's default lets mobs path through
	 * blocks without a full collision shape, and through water for the water type.
	 */
	protected boolean isPathfindable(BlockState state, PathComputationType type) {
		return false;
	}

	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state;
	}

	protected final BlockState m_6843_(BlockState state, Rotation rotation) {
		return rotate(state, rotation);
	}

	protected BlockState mirror(BlockState state, net.minecraft.world.level.block.Mirror mirror) {
		return state;
	}

	public static class Properties {
		float destroyTime;
		float explosionResistance;
		SoundType soundType = SoundType.STONE;
		boolean hasCollision = true;
		boolean requiresCorrectToolForDrops;

		public Properties requiresCorrectToolForDrops() {
			requiresCorrectToolForDrops = true;
			return this;
		}
		java.util.function.ToIntFunction<BlockState> lightEmission = state -> 0;

		public Properties lightLevel(java.util.function.ToIntFunction<BlockState> lightEmission) {
			this.lightEmission = lightEmission;
			return this;
		}

		/**
		 * Does nothing in this stub; in the game it marks the block as not occluding its
		 * neighbours' faces.
		 */
		public Properties noOcclusion() {
			return this;
		}

		public Properties noCollision() {
			hasCollision = false;
			return this;
		}

		public static Properties of() {
			return new Properties();
		}

		public Properties sound(SoundType soundType) {
			this.soundType = soundType;
			return this;
		}

		public Properties strength(float destroyTime, float explosionResistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0, explosionResistance);
			return this;
		}

		public Properties strength(float strength) {
			return strength(strength, strength);
		}
	}

	/** The part of a block state the game names apart from the state itself. */
	public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
		protected BlockStateBase(Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values,
				java.util.Map<java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>, BlockState> table) {
			super(owner, values, table);
		}

		public abstract boolean isAir();
	}
}
