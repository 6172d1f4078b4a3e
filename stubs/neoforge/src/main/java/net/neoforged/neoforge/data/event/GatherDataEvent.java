// Stand-in for the loader's data-generation event, posted on each mod bus by the data run (the start's "data"):
// mods hand it the bootstraps of the data-driven entries they generate.
package net.neoforged.neoforge.data.event;

import java.util.Map;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class GatherDataEvent extends Event {
	private final Map<ResourceKey<?>, Object> generated;

	public GatherDataEvent(Map<ResourceKey<?>, Object> generated) {
		this.generated = generated;
	}

	public void createDatapackRegistryObjects(RegistrySetBuilder builder) {
		builder.build(generated);
	}
}
