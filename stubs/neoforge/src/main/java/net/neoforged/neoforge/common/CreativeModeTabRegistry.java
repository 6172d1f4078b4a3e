// Stand-in for the loader's creative tab registry: the tabs sorted by the order each asks for.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabRegistry {
	private CreativeModeTabRegistry() {
	}

	/** Each tab after the tabs it names as before it and before those it names as after it; otherwise in registration order. */
	public static List<CreativeModeTab> getSortedCreativeModeTabs() {
		Map<Identifier, Set<Identifier>> preceding = new HashMap<>();
		for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
			CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
			preceding.computeIfAbsent(id, k -> new HashSet<>()).addAll(tab.tabsBefore);
			for (Identifier after : tab.tabsAfter)
				preceding.computeIfAbsent(after, k -> new HashSet<>()).add(id);
		}
		List<CreativeModeTab> sorted = new ArrayList<>();
		Set<Identifier> placed = new HashSet<>();
		List<Identifier> left = new ArrayList<>(BuiltInRegistries.CREATIVE_MODE_TAB.keySet());
		while (!left.isEmpty()) {
			Identifier next = left.stream()
					.filter(id -> preceding.get(id).stream().allMatch(p -> placed.contains(p) || !BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(p)))
					.findFirst().orElse(left.get(0));
			left.remove(next);
			placed.add(next);
			sorted.add(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(next));
		}
		return sorted;
	}
}
