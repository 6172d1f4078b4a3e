// Stand-in for the game's fluid in a block cell: which fluid, or none.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public record FluidState(Fluid fluid) {
	public Fluid getType() {
		return fluid;
	}

	/** How high the fluid stands in its block: fluids here are always full blocks, 8/9 high. */
	public float getHeight(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
		return isEmpty() ? 0 : 8 / 9f;
	}

	public boolean isEmpty() {
		return fluid == Fluids.EMPTY;
	}

	public boolean isSource() {
		return !isEmpty() && fluid.isSource();
	}

	public boolean isSourceOfType(Fluid type) {
		return fluid == type && fluid.isSource();
	}

	public boolean is(Fluid type) {
		return fluid == type;
	}

	public boolean is(TagKey<Fluid> tag) {
		return BuiltInRegistries.FLUID.isInTag(tag, fluid);
	}
}
