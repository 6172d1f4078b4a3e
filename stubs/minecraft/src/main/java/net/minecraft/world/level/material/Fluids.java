// Stand-in for the game's own fluids: none, water and lava, each with its flowing form.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;

public class Fluids {
	public static final Fluid EMPTY = register("empty", new Fluid(() -> BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("air"))));
	public static final Fluid WATER = register("water", new Fluid(() -> BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("water_bucket"))));
	public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(WATER));
	public static final Fluid LAVA = register("lava", new Fluid(() -> BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("lava_bucket"))));
	public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(LAVA));

	static {
		// Tags are filled in code here; the game loads fluid tags from data packs.
		BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, WATER);
		BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, FLOWING_WATER);
		BuiltInRegistries.FLUID.addToTag(FluidTags.LAVA, LAVA);
		BuiltInRegistries.FLUID.addToTag(FluidTags.LAVA, FLOWING_LAVA);
	}

	private static Fluid register(String name, Fluid fluid) {
		return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
	}
}
