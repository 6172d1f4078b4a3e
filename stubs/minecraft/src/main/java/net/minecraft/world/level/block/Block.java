// Stand-in for the game's block: its state definition, default state and item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
	/** setBlock flags: tell the neighbours and send the change to clients. */
	public static final int UPDATE_ALL = 3;
	public static final int UPDATE_CLIENTS = 2;
	public static final int UPDATE_IMMEDIATE = 8;

	/** A number for the state, as the game's particle events carry it. */
	public static int getId(BlockState state) {
		return state == null ? 0 : System.identityHashCode(state);
	}

	/** The loader's extension: whether a living entity may climb the block. */
	public boolean isLadder(BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.LivingEntity entity) {
		return false;
	}
	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultBlockState;

	public Block(Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		createBlockStateDefinition(builder);
		stateDefinition = builder.create(BlockState::new);
		registerDefaultState(stateDefinition.any());
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		m_7926_(builder);
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
	}

	public BlockState getStateForPlacement(BlockPlaceContext context) {
		return m_5573_(context);
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		return defaultBlockState();
	}

	/** A box given in pixels (sixteenths of a block). */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return box(x1, y1, z1, x2, y2, z2);
	}

	/** The state as its six neighbours would shape it. */
	public static BlockState updateFromNeighbourShapes(BlockState state, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos) {
		BlockState shaped = state;
		for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
			net.minecraft.core.BlockPos neighbor = pos.relative(direction);
			shaped = shaped.updateShape(direction, level.getBlockState(neighbor), level, pos, neighbor);
		}
		return shaped;
	}

	protected final void registerDefaultState(BlockState state) {
		defaultBlockState = state;
	}

	public final BlockState defaultBlockState() {
		return defaultBlockState;
	}

	/** What breaking the block gives, broken by no one with no tool. */
	public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos,
			net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
		return getDrops(state, level, pos, blockEntity, null, net.minecraft.world.item.ItemStack.EMPTY);
	}

	/** What breaking the block gives, as the block answers it. */
	public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
			net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity breaker, net.minecraft.world.item.ItemStack tool) {
		return state.getBlock().getDrops(state, new net.minecraft.world.level.storage.loot.LootParams.Builder(level));
	}

	/** Called as a player breaks the block, before it goes. */
	public BlockState playerWillDestroy(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
		return state;
	}

	/** Called once a placer has put the block down. */
	public void setPlacedBy(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, net.minecraft.world.item.ItemStack stack) {
	}

	/** Drops a stack as an item at the middle of the block, on the server. */
	public static void popResource(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
		if (level.isClientSide() || stack.isEmpty())
			return;
		level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
	}

	public net.minecraft.network.chat.MutableComponent getName() {
		net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
		return net.minecraft.network.chat.Component.translatable(id == null ? "block.unregistered" : "block." + id.namespace() + "." + id.path());
	}

	/** The loader's hook for a tool changing the block (stripping, tilling); null means no change. */
	public BlockState getToolModifiedState(BlockState state, net.minecraft.world.item.context.UseOnContext context, net.neoforged.neoforge.common.ItemAbility ability, boolean simulate) {
		return null;
	}

	/** Hands each stack of the loot table that interacting with the block rolls (picking berries, say) to the consumer. */
	public static void dropFromBlockInteractLootTable(net.minecraft.server.level.ServerLevel level,
			net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> key, net.minecraft.core.BlockPos pos, BlockState state,
			net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.item.ItemStack tool, net.minecraft.world.entity.Entity entity,
			java.util.function.BiConsumer<net.minecraft.server.level.ServerLevel, net.minecraft.world.item.ItemStack> consumer) {
		for (net.minecraft.world.item.ItemStack stack : net.minecraft.world.level.storage.loot.BuiltInLootTables.get(key).getRandomItems())
			consumer.accept(level, stack);
	}

	public StateDefinition<Block, BlockState> getStateDefinition() {
		return stateDefinition;
	}

	/** The stack pick-block gives for the block. */
	public net.minecraft.world.item.ItemStack getCloneItemStack(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, BlockState state, boolean includeData, net.minecraft.world.entity.player.Player player) {
		return new net.minecraft.world.item.ItemStack(this);
	}

	@Override
	public Item asItem() {
		return Item.BY_BLOCK.get(this);
	}
}
