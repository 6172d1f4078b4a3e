package mod.workling.content.equipment.andesiteGolem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;

/** Which golem works where: one claim per golem, lapsing when not renewed for CLAIM_TICKS. */
public final class AndesiteGolemWorkReservations {
	public static final AndesiteGolemWorkReservations SERVER = new AndesiteGolemWorkReservations();
	static final long CLAIM_TICKS = 100;

	private record Claim(GlobalPos pos, long at) {}

	private final Map<UUID, Claim> claims = new HashMap<>();

	/** Claims pos for the golem, replacing its earlier claim. */
	public synchronized void claim(GlobalPos pos, UUID golem, long now) {
		claims.put(golem, new Claim(pos, now));
	}

	/** How many other golems hold a live claim on pos. */
	public synchronized int othersOn(GlobalPos pos, UUID golem, long now) {
		int count = 0;
		for (Map.Entry<UUID, Claim> entry : claims.entrySet()) {
			Claim claim = entry.getValue();
			if (!entry.getKey().equals(golem) && claim.pos().equals(pos) && now - claim.at() < CLAIM_TICKS && now >= claim.at()) count++;
		}
		return count;
	}

	public synchronized void release(UUID golem) {
		claims.remove(golem);
	}
}
