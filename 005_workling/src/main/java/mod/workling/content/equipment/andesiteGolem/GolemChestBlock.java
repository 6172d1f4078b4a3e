package mod.workling.content.equipment.andesiteGolem;

import mod.workling.content.equipment.golemRevival.GolemChestPumpkinUse;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.redstoneGolem.GolemChestLinks;
import mod.workling.content.equipment.wrench.IWrenchable;
import mod.workling.foundation.block.IBE;
import mod.workling.foundation.utility.RegistryNbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbility;

import org.jetbrains.annotations.Nullable;

/**
 * The chest block an Andesite Golem belongs to.
 *
 * <p>Picked up while active, the chest becomes its kind's packed item, carrying the golem's health,
 * name, age, the chest inventory and what the golem carries. Placing that item spawns the golem
 * again on top of the chest. Kinds hook in through the protected methods below.
 */
public abstract class GolemChestBlock<BE extends AndesiteGolemChestBlockEntity> extends HorizontalDirectionalBlock implements IBE<BE>, IWrenchable {
    /** True once the chest has a golem, set when a packed chest is placed. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /** Inset by one pixel on the sides and two pixels short of a full block. */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 14, 15);

    /**
     * defaultState runs inside this constructor, so a kind's override runs before that kind's own
     * fields are set. It may override ACTIVE and LINKED, since they are set first.
     */
    protected GolemChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultState(defaultBlockState()
            .setValue(ACTIVE, false)
            .setValue(GolemChestLinks.LINKED, false)));
    }

    /** A kind's own defaults. The base sets ACTIVE and LINKED, which every kind shares. */
    protected BlockState defaultState(BlockState state) {
        return state;
    }

    /** A kind's own properties, on top of FACING, ACTIVE and LINKED, which every kind shares. */
    protected void addProperties(StateDefinition.Builder<Block, BlockState> builder) {}

    @Override
    protected final void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The kind's properties are added before the shared ones. The method is final so no kind
        // can leave out FACING, ACTIVE or LINKED.
        addProperties(builder);
        super.createBlockStateDefinition(builder.add(FACING, ACTIVE, GolemChestLinks.LINKED));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The chest faces the placer: a player looking north gets a chest facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** The item a packed chest of this state becomes. Each kind provides its own. */
    protected abstract Item packedItem(BlockState properties);

    /**
     * A fresh golem of this state's kind, for placing a packed chest. Null when the state maps to
     * no kind.
     */
    protected @Nullable AndesiteGolem createGolem(Level level, BlockState properties) {
        var kind = GolemKind.ofChest(properties);
        return kind == null ? null : (AndesiteGolem) kind.golem().create(level, EntitySpawnReason.TRIGGERED);
    }

    /** Writes kind-specific data into the packed item's tag. */
    protected void writePacked(AndesiteGolem golem, BE be, CompoundTag core, BlockPos pos) {}

    /** Read back what {@link #writePacked} wrote, onto a freshly placed golem. */
    protected void readPacked(AndesiteGolem golem, BE be, CompoundTag core, BlockPos pos, @Nullable LivingEntity placer) {}

    /** Called before the chest is turned into an item. */
    protected void beforeTakeAsItem(Level level, BlockPos pos, BlockState properties) {}

    /** Called at the end of placement. Does nothing by default. */
    protected void afterPlaced(Level level, BlockPos pos, @Nullable LivingEntity placer, ItemStack stack) {}

    /** A kind's own item use on its chest; null lets the click fall through. */
    protected @Nullable InteractionResult useKindItem(ItemStack stack, BlockState properties, Level level, BlockPos pos, Player player, InteractionHand hand) {
        return null;
    }

    /** The chest's block entity, when it is of this block's block entity class. */
    protected @Nullable BE chestAt(Level level, BlockPos pos) {
        // The class check is what makes the unchecked cast safe to perform. Any other block
        // entity, or none, gives null.
        return getBlockEntityClass().isInstance(level.getBlockEntity(pos)) ? (BE) level.getBlockEntity(pos) : null;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // An intruder's break has already emptied the box and discarded the golem, so no packed
        // item drops.
        if (GolemChestLock.intruderBreak(level, pos, player))
            return super.playerWillDestroy(level, pos, state, player);
        // Drops only on the server and only for survival players. A creative break leaves no item.
        if (!level.isClientSide() && !player.isCreative())
            Block.popResource(level, pos, takeAsItem(level, pos, state));
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        // The client does nothing here but still reports success. The server does the packing.
        if (level instanceof ServerLevel) {

            // The lock is checked only when a player did the wrenching.
            if (player != null && level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity be && !GolemChestLock.checkOpen(be, player))
                return InteractionResult.FAIL;

            // Packing must happen before destroyBlock, which removes the block entity the golem
            // and contents are read from.
            ItemStack drop = takeAsItem(level, pos, state);

            // A creative player gets no item, so the packed stack is dropped from play.
            if (player != null && !player.isCreative())
                player.getInventory().placeItemBackInInventory(drop, Prediction.SERVER_ONLY);

            // No block drop here, so the chest does not come out twice.
            level.destroyBlock(pos, false);
            IWrenchable.playRemoveSound(level, pos);
        }
        return InteractionResult.SUCCESS;
    }

    /** Turns the chest into an item; an active chest packs its golem and contents into it. */
    protected ItemStack takeAsItem(Level level, BlockPos pos, BlockState state) {
        // Runs for every take, active or not, even when there is no block entity.
        beforeTakeAsItem(level, pos, state);
        BE be = chestAt(level, pos);
        // An inactive chest, a missing block entity or an unloaded golem gives a plain chest item
        // with nothing packed.
        if (state.getValue(ACTIVE) && be != null && be.getGolem() instanceof AndesiteGolem golem) {
            ItemStack stack = new ItemStack(packedItem(state));
            CompoundTag tag = new CompoundTag();
            tag.putFloat("Health", golem.getHealth());
            writePacked(golem, be, tag, pos);
            tag.putLong("CreatedGameTime", golem.getCreatedGameTime());
            golem.writePackedName(tag, RegistryNbt.ops(level.registryAccess()));
            be.writeInventory(tag, RegistryNbt.ops(level.registryAccess()));
            tag.store("Carried", ItemStack.CODEC.listOf(), RegistryNbt.ops(level.registryAccess()), golem.getCarried());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            // The contents now live on the item, not in the box. The golem sheds what he held for the same reason.
            be.clearContent();
            golem.getCarried().clear();
            golem.updateHeldItem();
            return stack;
        }
        return new ItemStack(this);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Every placement first claims an unowned box for the placer. A packed one is taken over
        // further down.
        super.setPlacedBy(level, pos, state, placer, stack);
        GolemChestLock.placed(level, pos, placer);
        // Only this state's own packed item spawns a golem. A plain chest item only reaches
        // afterPlaced.
        if (level instanceof ServerLevel && stack.is(packedItem(state))) {
            var golem = createGolem(level, state);
            // With no kind, nothing is spawned, ACTIVE stays false and afterPlaced is not called.
            if (golem == null) return;
            CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData custom ? custom.copyTag() : null;
            // A missing tag or missing Health means full health.
            float health = tag == null ? golem.getMaxHealth() : tag.getFloat("Health").orElse(golem.getMaxHealth());
            // The clamp keeps a placed golem alive and within range. With a max of 20, a stored 0
            // gives 0.01 and a stored 50 gives 20.
            golem.setHealth(Math.clamp(health, 0.01F, golem.getMaxHealth()));
            if (tag != null) {
                golem.setCreatedGameTime(tag.getLongOr("CreatedGameTime", level.getGameTime()));
                golem.readPackedName(tag, RegistryNbt.ops(level.registryAccess()));
            }
            // The chest is 14 pixels (0.875) tall, so y + 1.05 puts the golem on its top. It faces
            // the chest's facing.
            golem.snapTo(pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, state.getValue(FACING).toYRot(), 0.0F);
            golem.setChest(pos);
            // Without the block entity, the golem still spawns but is not linked and no packed
            // data is read back.
            BE be = chestAt(level, pos);
            if (be != null) {
                be.linkGolem(golem.getUUID());
                if (tag != null) {
                    // Kind data is read first and the inventory after it. afterReadInventory then
                    // sees both, and the held item is refreshed last from the restored carried
                    // list.
                    readPacked(golem, be, tag, pos, placer);
                    be.readInventory(tag, RegistryNbt.ops(level.registryAccess()));
                    tag.read("Carried", ItemStack.CODEC.listOf(), RegistryNbt.ops(level.registryAccess())).ifPresent(golem.getCarried()::addAll);
                    afterReadInventory(be, tag, level, placer);
                    golem.updateHeldItem();
                }
            }
            // ACTIVE is set before the golem enters the world.
            level.setBlockAndUpdate(pos, state.setValue(ACTIVE, true));
            level.addFreshEntity(golem);
            // Runs after the spawn, so the placer replaces whoever owned the box when it was
            // packed.
            GolemChestLock.takenOverBy(level, pos, placer);
            afterPlaced(level, pos, placer, stack);
            return;
        }
        afterPlaced(level, pos, placer, stack);
    }

    /** Called after the packed inventory has been read back into the chest. */
    protected void afterReadInventory(BE be, CompoundTag tag, Level level, @Nullable LivingEntity placer) {}

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public @Nullable BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility itemAbility, boolean simulate) {
        return null;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The first handler that does not pass wins: range display, then pumpkin revival, then the
        // kind's own use.
        var display = GolemRangeDisplay.wrenchOnChest(stack, state, level, pos, player);
        if (display != InteractionResult.PASS)
            return display;
        var revival = GolemChestPumpkinUse.use(stack, pos, player, hand);
        if (revival != InteractionResult.PASS)
            return revival;
        var kind = useKindItem(stack, state, level, pos, player, hand);
        if (kind != null)
            return kind;
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu is opened on the server only.
        if (level.isClientSide())
            return InteractionResult.SUCCESS;
        // Opens the chest's menu.
        withBlockEntityDo(level, pos, be -> GolemChestMenu.open(player, be, be.menuTitle(getName())));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Comparator output follows how full the container is, and is 0 with no block entity.
        return getBlockEntityOptional(level, pos)
            .map(be -> AbstractContainerMenu.getRedstoneSignalFromContainer(be.getContainer()))
            .orElse(0);
    }
}
