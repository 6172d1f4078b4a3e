package mod.workling.foundation.blockEntity.behaviour;

import mod.workling.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * A piece of logic a smart block entity carries: it ticks, saves and loads with its owner.
 */
public abstract class BlockEntityBehaviour {

    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public void initialize() {
    }

    public void tick() {
    }

    public void lazyTick() {
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    /** The owner is being removed from the level. */
    public void destroy() {
    }
}
