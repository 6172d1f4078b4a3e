package mod.workling.content.equipment.redstoneGolem;

import java.util.List;

/**
 * Shares an amount out over targets so that their holdings come out as even as their room
 * allows: the target holding least is filled first, one item at a time.
 */
public final class GolemDistribution {

	/** A target: what it holds now and how much more it may take. */
	public record Target(int held, int room) {}

	private GolemDistribution() {}

	public static int[] plan(int amount, List<Target> targets) {
		int[] shares = new int[targets.size()];
		for (int left = amount; left > 0; left--) {
			int best = -1;
			for (int i = 0; i < shares.length; i++) {
				Target t = targets.get(i);
				if (shares[i] >= t.room()) continue;
				if (best < 0 || t.held() + shares[i] < targets.get(best).held() + shares[best]) best = i;
			}
			if (best < 0) break;
			shares[best]++;
		}
		return shares;
	}
}
