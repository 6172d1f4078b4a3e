package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * A rancher chest's book of corrals: the first MAX_COUNTED corrals found are counted, each with the
 * herd size the rancher keeps in it (its limit, set in the chest, at most the corral's max); later
 * ones wait until a counted corral goes away. Corrals are known by their bounds.
 */
public final class RancherCorralBook {
	public static final int MAX_COUNTED = 4;
	public static final int DEFAULT_LIMIT = 2;
	/** Interior cells each kept adult needs. */
	static final int CELLS_PER_ANIMAL = 2;
	/** Row colours of the counted corrals: green, aqua, yellow, red. */
	static final int[] COLORS = { 0x55FF55, 0x55FFFF, 0xFFFF55, 0xFF5555 };

	/** A counted corral, by its interior's corners, with its herd limit and the most it holds. */
	public record Entry(BlockPos from, BlockPos to, int limit, int max) {
		static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
			BlockPos.CODEC.fieldOf("From").forGetter(Entry::from),
			BlockPos.CODEC.fieldOf("To").forGetter(Entry::to),
			Codec.INT.fieldOf("Limit").forGetter(Entry::limit),
			Codec.INT.fieldOf("Max").forGetter(Entry::max)).apply(i, Entry::new));

		boolean is(RancherCorral.Candidate pen) {
			return from.equals(pen.min()) && to.equals(pen.max());
		}
	}

	public static final Codec<RancherCorralBook> CODEC = RecordCodecBuilder.create(i -> i.group(
		Entry.CODEC.listOf().fieldOf("Counted").forGetter((RancherCorralBook b) -> b.counted),
		Codec.INT.fieldOf("Waiting").forGetter((RancherCorralBook b) -> b.waiting)).apply(i, RancherCorralBook::new));

	private final List<Entry> counted = new ArrayList<>();
	private int waiting;
	/** The counted corrals as last found; not saved. */
	private final List<RancherCorral.Candidate> active = new ArrayList<>();

	public RancherCorralBook() {}

	RancherCorralBook(List<Entry> counted, int waiting) {
		this.counted.addAll(counted);
		this.waiting = waiting;
	}

	public static int colorOf(int index) {
		return COLORS[Math.floorMod(index, COLORS.length)];
	}

	static int capacity(RancherCorral.Candidate pen) {
		return Math.max(1, pen.interior().size() / CELLS_PER_ANIMAL);
	}

	/** Takes in the corrals found now; true when the book changed. */
	public boolean update(List<RancherCorral.Candidate> found) {
		List<Entry> next = new ArrayList<>();
		List<RancherCorral.Candidate> nextActive = new ArrayList<>();
		// Corrals already counted keep their place and limit, then new ones fill the free places.
		for (Entry entry : counted)
			for (RancherCorral.Candidate pen : found)
				if (entry.is(pen)) {
					next.add(new Entry(entry.from(), entry.to(), Math.min(entry.limit(), capacity(pen)), capacity(pen)));
					nextActive.add(pen);
					break;
				}
		int others = 0;
		for (RancherCorral.Candidate pen : found) {
			if (nextActive.contains(pen))
				continue;
			if (next.size() < MAX_COUNTED) {
				next.add(new Entry(pen.min(), pen.max(), Math.min(DEFAULT_LIMIT, capacity(pen)), capacity(pen)));
				nextActive.add(pen);
			} else
				others++;
		}
		boolean changed = !next.equals(counted) || others != waiting;
		counted.clear();
		counted.addAll(next);
		waiting = others;
		active.clear();
		active.addAll(nextActive);
		return changed;
	}

	/** The counted corrals, as last found. */
	public List<RancherCorral.Candidate> active() {
		return List.copyOf(active);
	}

	/** Steps the limit of the counted corral at index, within 0 and its max; true when it changed. */
	public boolean changeLimit(int index, int delta) {
		if (index < 0 || index >= counted.size())
			return false;
		Entry entry = counted.get(index);
		int limit = Math.clamp((long) entry.limit() + delta, 0, entry.max());
		if (limit == entry.limit())
			return false;
		counted.set(index, new Entry(entry.from(), entry.to(), limit, entry.max()));
		return true;
	}

	public void copyFrom(RancherCorralBook other) {
		if (other == this)
			return;
		counted.clear();
		counted.addAll(other.counted);
		waiting = other.waiting;
	}

	/** The herd size kept in the corral; the default for a corral not counted. */
	public int limitFor(RancherCorral.Candidate pen) {
		for (Entry entry : counted)
			if (entry.is(pen))
				return entry.limit();
		return DEFAULT_LIMIT;
	}

	public int countedCount() {
		return counted.size();
	}

	@Nullable
	public Entry counted(int index) {
		return index >= 0 && index < counted.size() ? counted.get(index) : null;
	}

	public int waitingCount() {
		return waiting;
	}
}
