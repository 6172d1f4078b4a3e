package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The chunk meter of a miner's chest: each ore the miner brings home gets a share of the day's
 * chance, FULL_AT blocks of it in the chunk giving the whole; the shares add up to the daily chance.
 */
public final class MinerChunkMeter {
	/** Ores a miner brings home; others found in the chunk yield nothing. */
	public static final Set<String> YIELDING = Set.of("iron", "gold", "copper", "diamond", "emerald", "lapis", "redstone");
	public static final int FULL_AT = 12;
	static final int RED = 0xFFD8483C, YELLOW = 0xFFE8C040, GREEN = 0xFF58C048;

	public record Bar(String ore, int percent, int count) {}

	private MinerChunkMeter() {}

	/** The yielding ores of the profile, largest share first. */
	public static List<Bar> bars(@Nullable MinerOreProfile profile) {
		List<Bar> bars = new ArrayList<>();
		if (profile == null)
			return bars;
		for (Map.Entry<String, Integer> entry : profile.counts().entrySet())
			if (entry.getValue() > 0 && YIELDING.contains(entry.getKey()))
				bars.add(new Bar(entry.getKey(), Math.min(100, entry.getValue() * 100 / FULL_AT), entry.getValue()));
		bars.sort(Comparator.comparingInt(Bar::percent).reversed().thenComparing(Bar::ore));
		return bars;
	}

	/** The ores present in the chunk that the miner never brings home. */
	public static List<String> nonYielding(@Nullable MinerOreProfile profile) {
		if (profile == null)
			return List.of();
		return profile.counts().entrySet().stream()
			.filter(e -> e.getValue() > 0 && !YIELDING.contains(e.getKey())).map(Map.Entry::getKey).sorted().toList();
	}

	public static int dailyChance(@Nullable MinerOreProfile profile) {
		return dailyChance(profile, true);
	}

	/** The day's chance in percent; none without a usable pickaxe. */
	public static int dailyChance(@Nullable MinerOreProfile profile, boolean pickaxeUsable) {
		if (!pickaxeUsable)
			return 0;
		return Math.min(100, bars(profile).stream().mapToInt(Bar::percent).sum());
	}

	public static int colour(int percent) {
		return percent < 25 ? RED : percent <= 60 ? YELLOW : GREEN;
	}
}
