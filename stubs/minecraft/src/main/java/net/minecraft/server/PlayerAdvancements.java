// Stand-in for a player's advancement progress: the criteria awarded, by advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
	private final Map<Identifier, Set<String>> awarded = new HashMap<>();

	/** True when the criterion is the advancement's own and was not awarded before. */
	public boolean award(AdvancementHolder advancement, String criterion) {
		return advancement.value().criteria().contains(criterion)
			&& awarded.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
	}

	/** Done when every criterion of the advancement is awarded. */
	public boolean isDone(AdvancementHolder advancement) {
		return awarded.getOrDefault(advancement.id(), Set.of()).containsAll(advancement.value().criteria());
	}
}
