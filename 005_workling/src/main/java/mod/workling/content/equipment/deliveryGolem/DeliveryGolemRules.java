package mod.workling.content.equipment.deliveryGolem;

import java.util.Locale;

import mod.workling.foundation.utility.WorldClocks;

/** The delivery golem's plain rules: how much it carries, how fast it travels, when it rests and how names match. */
public final class DeliveryGolemRules {

	private DeliveryGolemRules() {}

	/** Movement speed on a trip, the same whether it runs or walks. */
	public static final double TRAVEL_SPEED_ATTRIBUTE = 0.39;
	/** Base speed while sprinting: the sprint bonus (+30 %) lifts it to the travel speed. */
	public static final double TRAVEL_BASE_ATTRIBUTE = TRAVEL_SPEED_ATTRIBUTE / 1.3;

	/** Packages carried at once; a backpack triples it. */
	public static int carry(boolean backpack) {
		return backpack ? 6 : 2;
	}

	/** Rests at night when nothing waits to be delivered, never mid-trip or with a package in hand; awake all day. */
	public static boolean wantsRest(boolean night, boolean busy, boolean hasWork) {
		return !busy && night && !hasWork;
	}

	public static boolean isNight(long time) {
		return WorldClocks.isNight(time);
	}

	/** Two addresses name the same destination when their keys match. */
	public static boolean sameName(String a, String b) {
		return key(a).equals(key(b));
	}

	/** An address as compared: trimmed and lower case; null gives "". */
	public static String key(String address) {
		return address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
	}
}
