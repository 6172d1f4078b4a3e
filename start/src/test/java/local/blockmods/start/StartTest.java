/*
 * Starts the mod loader, then walks the block, item, entity-type and fluid registries, gathering
 * every entry of the three listed namespaces whose displayed name still contains the namespace
 * followed by a dot or colon. The test expects that list to be empty, so any entry still showing a
 * raw key fails it.
 */
package local.blockmods.start;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class StartTest {
	private static final Set<String> PARTS = Set.of("create_train_parts", "workling", "createextrasjh");

	@Test
	void everyEntryThePartsRegisterHasAName() {
		// The launch comes first so that the mods' entries are registered before the registries
		// are walked.
		Launcher.launch();
		List<String> unnamed = new ArrayList<>();
		collect(BuiltInRegistries.BLOCK, block -> block.getName(), unnamed);
		collect(BuiltInRegistries.ITEM, item -> new ItemStack(item).getHoverName(), unnamed);
		collect(BuiltInRegistries.ENTITY_TYPE, type -> type.getDescription(), unnamed);
		collect(BuiltInRegistries.FLUID, fluid -> new FluidStack(fluid, 1000).getHoverName(), unnamed);
		// Comparing against an empty list makes a failure print every unnamed entry at once, not
		// just the first one found.
		assertEquals(List.of(), unnamed);
	}

	/** Each entry of the parts whose shown name is still its translation key. */
	private static <T> void collect(Registry<T> registry, Function<T, Component> name, List<String> unnamed) {
		for (Map.Entry<net.minecraft.resources.Identifier, T> entry : registry.entrySet()) {
			String shown = name.apply(entry.getValue()).getString();
			String mod = entry.getKey().namespace();
			// For example, an untranslated workling block showing "block.workling.x" contains
			// "workling." and is reported, while an entry under "create" is skipped because that
			// namespace is not listed.
			if (PARTS.contains(mod) && (shown.contains(mod + ".") || shown.contains(mod + ":")))
				unnamed.add(entry.getKey() + " shows " + shown);
		}
	}
}
