// Stand-in for the loader's one-tank fluid storage of an item, kept in a data component of the stack.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemAccessFluidHandler implements ResourceHandler<FluidResource> {
	private final ItemAccess access;
	private final DataComponentType<SimpleFluidContent> component;
	private final int capacity;

	public ItemAccessFluidHandler(ItemAccess access, DataComponentType<SimpleFluidContent> component, int capacity) {
		this.access = access;
		this.component = component;
		this.capacity = capacity;
	}

	private FluidStack contents() {
		return access.getStack().getOrDefault(component, SimpleFluidContent.EMPTY).copy();
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public FluidResource getResource(int index) {
		return FluidResource.of(contents().getFluid());
	}

	@Override
	public long getAmountAsLong(int index) {
		return contents().getAmount();
	}

	@Override
	public long getCapacityAsLong(int index, FluidResource resource) {
		return capacity;
	}

	@Override
	public boolean isValid(int index, FluidResource resource) {
		return index == 0;
	}

	@Override
	public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
		FluidStack inside = contents();
		if (resource.isEmpty() || amount <= 0 || !isValid(index, resource) || !inside.isEmpty() && !inside.getFluid().isSame(resource.getFluid()))
			return 0;
		int inserted = Math.min(amount, capacity - inside.getAmount());
		if (inserted > 0)
			write(resource.toStack(inside.getAmount() + inserted), transaction);
		return inserted;
	}

	@Override
	public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
		FluidStack inside = contents();
		if (resource.isEmpty() || amount <= 0 || inside.isEmpty() || !inside.getFluid().isSame(resource.getFluid()))
			return 0;
		int extracted = Math.min(amount, inside.getAmount());
		write(inside.copyWithAmount(inside.getAmount() - extracted), transaction);
		return extracted;
	}

	private void write(FluidStack fluid, TransactionContext transaction) {
		ItemStack changed = access.getStack().copy();
		if (fluid.isEmpty())
			changed.remove(component);
		else
			changed.set(component, SimpleFluidContent.copyOf(fluid));
		access.setStack(changed, transaction);
	}
}
