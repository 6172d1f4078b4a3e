// Stand-in for the loader's fluid content kept on an item stack.
package net.neoforged.neoforge.fluids;

/**
 * Unlike the loader's class, it defines no equals, so contents holding the same fluid compare
 * unequal.
 */
public final class SimpleFluidContent {
	public static final SimpleFluidContent EMPTY = new SimpleFluidContent(FluidStack.EMPTY);
	public static final com.mojang.serialization.Codec<SimpleFluidContent> CODEC = com.mojang.serialization.Codec.of();
	private final FluidStack fluid;

	private SimpleFluidContent(FluidStack fluid) {
		this.fluid = fluid;
	}

	public static SimpleFluidContent copyOf(FluidStack fluid) {
		return fluid.isEmpty() ? EMPTY : new SimpleFluidContent(fluid.copy());
	}

	public FluidStack copy() {
		return fluid.copy();
	}
}
