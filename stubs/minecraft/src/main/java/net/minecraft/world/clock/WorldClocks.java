// Stand-in for the game's built-in world clocks: the overworld's day clock.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class WorldClocks {
	public static final ResourceKey<WorldClock> OVERWORLD = ResourceKey.create(Registries.WORLD_CLOCK, Identifier.withDefaultNamespace("overworld"));
	public static final WorldClock OVERWORLD_CLOCK = Registry.register(BuiltInRegistries.WORLD_CLOCK, OVERWORLD.location(), new WorldClock());
}
