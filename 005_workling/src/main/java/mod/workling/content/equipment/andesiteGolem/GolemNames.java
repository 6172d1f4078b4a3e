package mod.workling.content.equipment.andesiteGolem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Remembers each chest's golem name, so a golem revived on the chest gets its name back. */
public final class GolemNames {
	private static final Map<GlobalPos, Component> NAMES = new HashMap<>();

	private GolemNames() {}

	/** Records the golem's current name (or its lack) for its chest. */
	public static void note(AndesiteGolem golem) {
		if (golem.getChestPos() == null || golem.level().isClientSide()) return;
		GlobalPos key = GlobalPos.of(golem.level().dimension(), golem.getChestPos());
		if (golem.getCustomName() != null) NAMES.put(key, golem.getCustomName());
		else NAMES.remove(key);
	}

	/** A packed golem placed again takes its stored name at once. */
	public static void restored(AndesiteGolem golem) {
		note(golem);
	}

	@Nullable
	public static Component recall(GlobalPos chest) {
		return NAMES.get(chest);
	}
}
