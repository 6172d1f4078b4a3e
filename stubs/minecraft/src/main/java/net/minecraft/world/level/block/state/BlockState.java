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

public class BlockState extends StateHolder<Block, BlockState> {
	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
		super(owner, values, table);
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(net.minecraft.tags.TagKey<Block> tag) {
		return net.minecraft.core.registries.BuiltInRegistries.BLOCK.isInTag(tag, owner);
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
	}

	public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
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

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
	}

	public int getLightEmission() {
		return owner.getLightEmission(this);
	}

	/** The fluid of a liquid block, water in a waterlogged block, else none. */
	public net.minecraft.world.level.material.FluidState getFluidState() {
		if (owner instanceof net.minecraft.world.level.block.LiquidBlock liquid)
			return new net.minecraft.world.level.material.FluidState(liquid.fluid);
		if (hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED)
				&& getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED))
			return new net.minecraft.world.level.material.FluidState(net.minecraft.world.level.material.Fluids.WATER);
		return new net.minecraft.world.level.material.FluidState(net.minecraft.world.level.material.Fluids.EMPTY);
	}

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

	public float getDestroySpeed(BlockGetter level, BlockPos pos) {
		return owner.defaultDestroyTime();
	}

	public SoundType getSoundType() {
		return owner.getSoundType(this);
	}
}
