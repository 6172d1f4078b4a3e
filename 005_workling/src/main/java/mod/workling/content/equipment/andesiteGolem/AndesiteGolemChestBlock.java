/*
 * Golem chest block that adds a waterlogged property to GolemChestBlock and hooks into its
 * placement, pickup and item-use steps. The golem kind is read from the block state with
 * GolemKind.ofChest. Only aquatic kinds accept water, and the fluid work is passed to
 * AquaticGolemBlocks. Placement can warn a server player about AbyssalWaterArea rules, turns the
 * chest toward the placer, then has the block entity record a miner ore profile and tells
 * BuilderNetwork. Picking up an active delivery chest whose golem is away recalls that golem, and
 * packedItem maps each kind to its packed chest item.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.deliveryGolem.DeliveryTransits;
import mod.workling.content.equipment.golemRevival.GolemKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * A chest that houses an andesite golem. It starts dry; only chests of aquatic golem kinds
 * can be waterlogged.
 */
public class AndesiteGolemChestBlock extends GolemChestBlock<AndesiteGolemChestBlockEntity>
        implements SimpleWaterloggedBlock {

    public AndesiteGolemChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected BlockState defaultState(BlockState state) {
        // Every new state starts dry; water is only set later through placement or placeLiquid.
        return state.setValue(BlockStateProperties.WATERLOGGED, false);
    }

    @Override
    protected void addProperties(StateDefinition.Builder<Block, BlockState> builder) {
        // The property has to be registered here, or setting WATERLOGGED in defaultState and
        // elsewhere would fail on a state that lacks it.
        builder.add(BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // warn a placing player about unmet water rules for an aquatic chest
        GolemKind kind = GolemKind.ofChest(defaultBlockState());
        // The warning is sent only to a server-side player that has a network connection, since it
        // is delivered through sendSystemMessage.
        if (kind != null && kind.aquatic && context.getPlayer() instanceof ServerPlayer player
                && player.connection != null) {
            AbyssalWaterArea.warnUnmetRules(
                    context.getLevel(), context.getClickedPos(), true, player::sendSystemMessage);
        }
        // The chest faces opposite the player's horizontal look direction, so its front points at
        // the placer; AquaticGolemBlocks then decides the water state from the aquatic flag.
        return AquaticGolemBlocks.atPlacement(
                defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()), context,
                kind != null && kind.aquatic);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // The fluid shown follows the state's WATERLOGGED value as read by AquaticGolemBlocks.
        return AquaticGolemBlocks.fluid(state);
    }

    @Override
    public boolean canPlaceLiquid(@Nullable LivingEntity mob, BlockGetter level, BlockPos pos,
                                  BlockState state, Fluid fluid) {
        // only chests of aquatic golems take water
        GolemKind kind = GolemKind.ofChest(state);
        // For example, an aquatic chest offered lava returns false, and a farmer chest offered
        // water returns false because its kind is not aquatic.
        return kind != null && kind.aquatic && fluid == Fluids.WATER;
    }

    @Override
    public boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
        // canPlaceLiquid is checked again here because the interface's default placeLiquid would
        // otherwise waterlog any chest; only when it passes does the default fill the block with
        // water.
        return canPlaceLiquid(null, level, pos, state, fluidState.getType())
                && SimpleWaterloggedBlock.super.placeLiquid(level, pos, state, fluidState);
    }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                  BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState,
                                  RandomSource random) {
        // Water ticks are scheduled before the parent computes the new shape, so a waterlogged
        // chest keeps its water flowing.
        AquaticGolemBlocks.scheduleWater(state, level, ticks, pos);
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected void beforeTakeAsItem(Level level, BlockPos pos, BlockState state) {
        // picking up an active delivery chest whose golem is away recalls that golem first
        if (state.getValue(ACTIVE) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chestBE
                && chestBE.getGolemId() != null && chestBE.getGolem() == null
                && GolemKind.ofChest(state) == GolemKind.DELIVERY) {
            // The chest still holds a golem id, but getGolem() finds no golem, so
            // DeliveryTransits.recall brings it back by id before the chest becomes an item.
            DeliveryTransits.recall(server, chestBE.getGolemId());
        }
    }

    @Override
    protected void afterPlaced(Level level, BlockPos pos, LivingEntity placer, ItemStack stack) {
        // record the miner ore profile on the freshly placed chest
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity placed) {
            // The ore profile is captured only on the server, on the block entity that was just
            // placed.
            placed.captureMinerOreProfile();
        }
        // BuilderNetwork is told about every placement on either side, whatever the block entity
        // is.
        BuilderNetwork.placed(level, pos, placer, stack);
    }

    @Override
    protected @Nullable InteractionResult useKindItem(ItemStack stack, BlockState state, Level level,
                                                      BlockPos pos, Player player, InteractionHand hand) {
        // a builder chest item used on an installed builder chest tunes it
        if (BuilderNetwork.isBuilderChest(stack)
                && level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chestBE
                && chestBE.isBuilder()) {
            // The tuning result ends the interaction; null below lets the parent apply its default
            // handling.
            return BuilderNetwork.tune(stack, chestBE, player);
        }
        // anything else is left to the default handling
        return null;
    }

    @Override
    public Class<AndesiteGolemChestBlockEntity> getBlockEntityClass() {
        return AndesiteGolemChestBlockEntity.class;
    }

    @Override
    protected Item packedItem(BlockState state) {
        // Each kind maps to its own packed item. A null kind or any kind not listed falls through
        // to the plain andesite packed chest.
        GolemKind kind = GolemKind.ofChest(state);
        if (kind == GolemKind.FARMER) return AllItems.PACKED_FARMER_GOLEM_CHEST.get();
        if (kind == GolemKind.LUMBERJACK) return AllItems.PACKED_LUMBERJACK_GOLEM_CHEST.get();
        if (kind == GolemKind.MINER) return AllItems.PACKED_MINER_GOLEM_CHEST.get();
        if (kind == GolemKind.RANCHER) return AllItems.PACKED_RANCHER_GOLEM_CHEST.get();
        if (kind == GolemKind.BUILDER) return AllItems.PACKED_BUILDER_GOLEM_CHEST.get();
        if (kind == GolemKind.NAUTILUS_ABYSSAL) return AllItems.PACKED_NAUTILUS_ABYSSAL_GOLEM_CHEST.get();
        if (kind == GolemKind.ICE_WORKER) return AllItems.PACKED_ICE_WORKER_GOLEM_CHEST.get();
        if (kind == GolemKind.DELIVERY) return AllItems.PACKED_DELIVERY_GOLEM_CHEST.get();
        return AllItems.PACKED_ANDESITE_GOLEM_CHEST.get();
    }

    @Override
    public BlockEntityType<? extends AndesiteGolemChestBlockEntity> getBlockEntityType() {
        // The block entity type is shared by every kind; the state alone tells the kinds apart.
        return AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get();
    }
}
