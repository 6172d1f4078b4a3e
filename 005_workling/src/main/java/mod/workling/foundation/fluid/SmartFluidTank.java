/*
 * Holds one fluid stack up to a fixed capacity and exposes it as a one-slot transfer handler.
 * Insert and extract change the stack at once through change. change registers a rollback that
 * restores the previous stack, and an outer-commit hook that passes the current stack to the
 * update callback, so listeners hear only about committed changes. setFluid skips transactions and
 * reports at once, while readFromNBT replaces the contents without reporting.
 */
package mod.workling.foundation.fluid;

import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A one-slot fluid tank that reports each committed change of its contents.
 */
public class SmartFluidTank implements ResourceHandler<FluidResource> {

    private final int capacity;
    private final Consumer<FluidStack> updateCallback;
    /**
     * An empty tank holds FluidStack.EMPTY rather than null, and the checks below rely on isEmpty.
     */
    private FluidStack fluid = FluidStack.EMPTY;

    public SmartFluidTank(int capacity, Consumer<FluidStack> updateCallback) {
        this.capacity = capacity;
        this.updateCallback = updateCallback;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    public int getCapacity() {
        return capacity;
    }

    public void setFluid(FluidStack stack) {
        // The stack is copied, so later changes to the caller's stack do not reach the tank.
        fluid = stack.isEmpty() ? FluidStack.EMPTY : stack.copy();
        updateCallback.accept(fluid);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public FluidResource getResource(int index) {
        return FluidResource.of(fluid.getFluid());
    }

    @Override
    public long getAmountAsLong(int index) {
        return fluid.getAmount();
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return capacity;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return true;
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        // This refuses empty resources, non-positive amounts, and any fluid other than the one
        // already stored. An empty tank accepts any fluid.
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)
            || !fluid.isEmpty() && !fluid.getFluid().isSame(resource.getFluid()))
            return 0;
        // For example, capacity 1000 holding 800 and asked for 500 inserts min(500, 200) = 200,
        // which fills the tank to 1000.
        int inserted = Math.min(amount, capacity - fluid.getAmount());
        if (inserted > 0)
            change(resource.toStack(fluid.getAmount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || fluid.isEmpty() || !fluid.getFluid().isSame(resource.getFluid()))
            return 0;
        int extracted = Math.min(amount, fluid.getAmount());
        // For example, holding 300 and asked for 500 extracts 300. change then turns the
        // zero-amount stack into EMPTY, so a different fluid can be inserted afterwards.
        change(fluid.copyWithAmount(fluid.getAmount() - extracted), transaction);
        return extracted;
    }

    private void change(FluidStack next, TransactionContext transaction) {
        FluidStack before = fluid;
        fluid = next.isEmpty() ? FluidStack.EMPTY : next;
        // The rollback restores the stack exactly as it was just before this particular change.
        transaction.onRollback(() -> fluid = before);
        // The lambda reads the field when the outermost transaction commits, so each callback sees
        // the final contents. A transaction with several changes reports once per change.
        transaction.onOuterCommit(() -> updateCallback.accept(fluid));
    }

    public CompoundTag writeToNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // An empty tank writes neither key, and readFromNBT loads a tag without FluidName as
        // empty.
        if (!fluid.isEmpty()) {
            tag.putString("FluidName", BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
            tag.putInt("Amount", fluid.getAmount());
        }
        return tag;
    }

    /** Loads the contents quietly: no update is reported. */
    public void readFromNBT(HolderLookup.Provider registries, CompoundTag tag) {
        Fluid saved = tag.contains("FluidName") ? BuiltInRegistries.FLUID.getValue(Identifier.parse(tag.getStringOr("FluidName", ""))) : null;
        // The amount is clamped to the capacity. For example, a saved 1500 loads as 1000 into a
        // 1000 tank.
        fluid = saved == null ? FluidStack.EMPTY : new FluidStack(saved, Math.min(capacity, tag.getIntOr("Amount", 0)));
    }
}
