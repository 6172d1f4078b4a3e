// Stand-in for the loader's fluid stack: a fluid and an amount in mB.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidStack {
	public static final FluidStack EMPTY = new FluidStack(null, 0);
	private final Fluid fluid;
	private int amount;

	public FluidStack(Fluid fluid, int amount) {
		this.fluid = fluid;
		this.amount = amount;
	}

	public boolean isEmpty() {
		return fluid == null || amount <= 0;
	}

	public Fluid getFluid() {
		// Gives null for an empty stack, unlike NeoForge, which gives the empty fluid instead.
		return isEmpty() ? null : fluid;
	}

	public int getAmount() {
		return isEmpty() ? 0 : amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void shrink(int amount) {
		this.amount -= amount;
	}

	public FluidStack copy() {
		return copyWithAmount(amount);
	}

	public FluidStack copyWithAmount(int amount) {
		return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
	}

	public Component getHoverName() {
		Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
		return id == null ? Component.empty() : Component.translatable("fluid." + id.getNamespace() + "." + id.getPath());
	}

	@Override
	public String toString() {
		return amount + " mB " + BuiltInRegistries.FLUID.getKey(fluid);
	}
}
