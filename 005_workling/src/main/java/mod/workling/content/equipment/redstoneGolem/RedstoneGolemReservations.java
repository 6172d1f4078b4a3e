package mod.workling.content.equipment.redstoneGolem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;

/** Which stocker is serving which chest, so two stockers never serve the same one at once. */
public final class RedstoneGolemReservations {

	public static final RedstoneGolemReservations SERVER = new RedstoneGolemReservations();

	private final Map<GlobalPos, UUID> holders = new HashMap<>();

	/** Reserves a chest for the golem; false when another golem holds it. */
	public synchronized boolean claim(GlobalPos chest, UUID golem) {
		UUID holder = holders.putIfAbsent(chest, golem);
		return holder == null || holder.equals(golem);
	}

	public synchronized void release(UUID golem) {
		holders.values().removeIf(golem::equals);
	}
}
