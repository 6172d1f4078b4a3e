package mod.workling.foundation.blockEntity;

import java.util.ArrayList;
import java.util.List;

import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity made of behaviours, with a slow "lazy" tick besides the normal one.
 */
public abstract class SmartBlockEntity extends BlockEntity {

    private final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    private boolean initialized;
    private boolean virtualMode;
    private int lazyTickRate = 10;
    private int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        addBehaviours(behaviours);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public void initialize() {
        behaviours.forEach(BlockEntityBehaviour::initialize);
        lazyTick();
    }

    public void tick() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
        if (--lazyTickCounter <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        behaviours.forEach(BlockEntityBehaviour::tick);
    }

    /** Runs every lazyTickRate ticks. */
    public void lazyTick() {
        behaviours.forEach(BlockEntityBehaviour::lazyTick);
    }

    public void setLazyTickRate(int rate) {
        lazyTickRate = rate;
        lazyTickCounter = rate;
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.forEach(b -> b.write(tag, registries, clientPacket));
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.forEach(b -> b.read(tag, registries, clientPacket));
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        write(tag, registries(), false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        read(tag, registries(), false);
    }

    /** What a client is sent of the block entity: its data written for a client packet. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    private HolderLookup.Provider registries() {
        return level == null ? RegistryAccess.BUILT_IN : level.registryAccess();
    }

    /** Marks the data changed and sends it to clients. */
    public void notifyUpdate() {
        setChanged();
        sendData();
    }

    /** The client shares this object here, so there is nothing to send over a network. */
    public void sendData() {
    }

    /** Called when the block is removed. */
    public void destroy() {
        behaviours.forEach(BlockEntityBehaviour::destroy);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        destroy();
    }

    /** Marks a block entity that lives in a preview level, not a real one. */
    public void markVirtual() {
        virtualMode = true;
    }

    public boolean isVirtual() {
        return virtualMode;
    }
}
