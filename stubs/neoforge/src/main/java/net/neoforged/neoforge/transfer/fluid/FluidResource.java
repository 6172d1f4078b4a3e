// Stand-in for the loader's fluid resource: a fluid without an amount.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * An empty resource here holds a null fluid, not the loader's empty fluid.
 */
public record FluidResource(Fluid fluid) {
	public static final FluidResource EMPTY = new FluidResource(null);

	public static FluidResource of(Fluid fluid) {
		return fluid == null ? EMPTY : new FluidResource(fluid);
	}

	public boolean isEmpty() {
		return fluid == null;
	}

	public Fluid getFluid() {
		return fluid;
	}

	public FluidStack toStack(int amount) {
		return isEmpty() ? FluidStack.EMPTY : new FluidStack(fluid, amount);
	}
}
