/*
 * Drives seven builders through one house and checks that each of them works again after a rest
 * that began while nobody was near. The per-tick hook moves through markers that are set in order
 * and only once: away (stop, play and nobody near), rest, back (somebody returns 500 ticks later),
 * over (the rest has ended with somebody near) and worked. When the rest ends, work snapshots each
 * golem's progress. Golems are then sampled for idleness, and the test waits for every golem's
 * total to rise. succeedWhen needs the worked marker and a finished, clear site.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.BuilderDiagnostics;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderWorkGoal;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

/**
 * Seven builders on one house: stop and play, work with nobody near, a rest
 * that starts from afar, somebody coming back, and every golem working again
 * after the rest without standing idle.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta12 {
	/** Blocks placed with nobody near before the rest is brought forward. */
	static final int ALONE_BLOCKS = 150;
	static final int ALL_BACK_TICKS = 1_500;
	/** Ticks watched for idle golems after the rest. */
	static final int IDLE_WATCH_TICKS = 600;
	/** Share of the looks a golem may be seen idle. */
	static final double IDLE_SHARE = 0.25;

	/** Every block a golem turned into progress. */
	static int work(BuilderGolem g) {
		// A golem without a build goal counts as having done nothing.
		BuilderWorkGoal goal = g.buildGoal();
		if (goal == null) return 0;
		int broken = 0;
		for (int n : goal.brokenPerTool) broken += n;
		// Adds placements, both scaffold counts, blocks broken with every tool, plants cleared and
		// trees felled.
		return goal.placedPositions.size() + goal.scaffoldsPlaced + goal.planScaffoldsPlaced + broken + goal.plantsCleared + goal.treesFelled;
	}

	@GameTest(template = "builder_site", timeoutTicks = 40_000, isolatedRange = 2795)
	public static void sevenBuildersResumeAfterAloneAndRest(WorklingGameTestHelper helper) {
		TestRelease027Beta11.Run run = new TestRelease027Beta11.Run(helper, 7, "rest7", true);
		int[] stall = run.watch();

		// -1 means the marker has not been reached yet.
		int[] away = { -1 }, rest = { -1 }, back = { -1 }, over = { -1 }, worked = { -1 };
		Map<UUID, Integer> before = new HashMap<>();
		Map<UUID, Integer> idle = new HashMap<>();
		int[] samples = { 0 };

		helper.onEachTick(() -> {
			BuilderProject p = run.project();
			// The project can be null on early ticks; nothing is checked until it exists.
			if (p == null) return;
			long tick = helper.getTick();

			// Fires once, after the build has started and placed at least 60 blocks.
			if (away[0] < 0 && p.buildStarted && p.placed >= 60) {
				away[0] = (int) tick;
				int placedBefore = p.placed;
				// Stopping and playing again must not change the count of blocks placed.
				p.stop();
				p.play();
				if (p.placed != placedBefore) run.wrong.add("stop / play on the same schematic took the count of blocks placed from " + placedBefore + " to " + p.placed);
				run.force(false);
				Workling.LOGGER.info("[beta12-rest7] stop, play and nobody near from tick {} (placed {}, phase {})", tick, p.placed, p.phase(helper.getLevel()));
			}
			// Raising sinceRest to 2499 only after 150 blocks placed alone brings the rest close.
			// The guard means the value is never lowered.
			if (away[0] >= 0 && rest[0] < 0 && p.alonePlaced >= ALONE_BLOCKS && !p.resting() && p.sinceRest < 2499) {
				p.sinceRest = 2499;
			}

			if (rest[0] < 0 && p.resting()) {
				rest[0] = (int) tick;
				// The rest has to begin while the builders are still alone.
				if (!p.alone) run.wrong.add("the rest did not start from afar");
			}

			// Somebody returns 500 ticks after the rest began.
			if (rest[0] >= 0 && back[0] < 0 && tick >= rest[0] + 500) {
				back[0] = (int) tick;
				run.force(true);
				Workling.LOGGER.info("[beta12-rest7] somebody back at tick {} ({} placed, {} from afar)", tick, p.placed, p.alonePlaced);
			}

			if (back[0] >= 0 && over[0] < 0 && !p.resting() && !p.alone) {
				over[0] = (int) tick;
				// This snapshot is the baseline that worked compares against.
				for (BuilderGolem g : run.golemsNow()) before.put(g.getUUID(), work(g));
				if (before.size() != 7) run.wrong.add("only " + before.size() + " golems in the world after the rest");
			}
			// Looks every 10 ticks for 600 ticks, at most 61 looks, and only while placement is
			// still under way.
			if (over[0] >= 0 && tick - over[0] <= IDLE_WATCH_TICKS && tick % 10 == 0 && !p.placementDone && p.running()) {
				samples[0]++;
				for (BuilderGolem g : run.golemsNow()) if (g.buildGoal() != null && !g.buildGoal().idle.isEmpty() && g.buildGoal().debugPhase().startsWith("DECIDE"))
					idle.merge(g.getUUID(), 1, Integer::sum);
				// At the end of the watch, fail any golem seen idle in more than the allowed share of looks.
				if (tick - over[0] >= IDLE_WATCH_TICKS - 9) for (Map.Entry<UUID, Integer> e : idle.entrySet()) if (e.getValue() > samples[0] * IDLE_SHARE) {
					for (String line : mod.workling.content.equipment.andesiteGolem.BuilderDiagnostics.lines(helper.getLevel(), p))
						Workling.LOGGER.warn("[beta12-rest7] {}", line);
					helper.fail("golem " + e.getKey() + " stood still with nothing to do in " + e.getValue() + " of " + samples[0] + " looks after the rest" + run.state());
				}
			}

			if (over[0] >= 0 && worked[0] < 0) {
				int count = 0;
				// Golems missing from the baseline default to Integer.MAX_VALUE, so they can never
				// count as working again.
				for (BuilderGolem g : run.golemsNow()) if (work(g) > before.getOrDefault(g.getUUID(), Integer.MAX_VALUE)) count++;
				// A finished placement also ends the wait, because some golems may have nothing
				// left to do.
				if (count >= 7 || p.placementDone || "finished".equals(p.statusMsg)) worked[0] = (int) tick;
				else if (tick - over[0] > 1_500) {
					for (String line : mod.workling.content.equipment.andesiteGolem.BuilderDiagnostics.lines(helper.getLevel(), p))
						Workling.LOGGER.warn("[beta12-rest7] {}", line);
					helper.fail("only " + count + " of 7 golems worked again 1500 ticks after the rest" + run.state());
				}
				// Diagnostics are logged every 200 ticks until all golems are back at work.
				if (tick % 200 == 0) for (String line : mod.workling.content.equipment.andesiteGolem.BuilderDiagnostics.lines(helper.getLevel(), p))
					Workling.LOGGER.info("[beta12-rest7] {}", line);
			}
		});

		helper.succeedWhen(() -> {
			// The worked marker must be set; a build that finishes without it still fails.
			if (worked[0] < 0) helper.fail("the golems never all went back to work" + run.state());
			run.assertFinished();
			TestRelease027Beta9.assertSiteClear(helper, run.siteNow());
			run.release.run();
			BuilderProject p = run.project();
			Workling.LOGGER.warn("[beta12-rest7] {} blocks finished at tick {}: away {}, rest {}, back {}, rest over {}, all 7 working again at {}, {} from afar, longest stall {}, standing still after the rest {} of {} looks",
				run.house.size(), helper.getTick(), away[0], rest[0], back[0], over[0], worked[0], p.alonePlaced, stall[0], idle, samples[0]);
		});
	}
}
