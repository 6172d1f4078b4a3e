// Stand-in for the game's damage type tags, with the damage types each holds.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
	public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_invulnerability"));

	/** The message ids of the damage types in each tag. */
	static final Map<TagKey<DamageType>, Set<String>> MEMBERS = Map.of(BYPASSES_INVULNERABILITY, Set.of("genericKill", "outOfWorld"));

	private DamageTypeTags() {}

	public static boolean contains(TagKey<DamageType> tag, String msgId) {
		return MEMBERS.getOrDefault(tag, Set.of()).contains(msgId);
	}
}
