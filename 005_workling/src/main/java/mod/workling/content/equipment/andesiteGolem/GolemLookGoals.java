/*
 * Holds two look-only goals for an awake golem, and each one starts on a 2% (CHANCE) roll at every
 * check. AtPlayer stares at the closest player in range for 40 to 79 ticks, and quits early if the
 * golem falls asleep, the player dies or the player moves out of PLAYER_RANGE. Around picks a
 * random horizontal direction and looks that way at eye level for 20 to 39 ticks.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** An awake golem now and then looks at a nearby player, or around. */
public final class GolemLookGoals {
	static final float CHANCE = 0.02f;
	static final double PLAYER_RANGE = 8;

	private GolemLookGoals() {}

	public static class AtPlayer extends Goal {
		private final AndesiteGolem golem;
		private Player player;
		private int ticks;

		public AtPlayer(AndesiteGolem golem) {
			this.golem = golem;
			setFlags(EnumSet.of(Goal.Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			if (golem.isAsleep() || golem.getRandom().nextFloat() >= CHANCE) return false;
			// The search is a box inflated by 8 around the golem, but canContinueToUse measures a
			// sphere. A player in a corner of the box can therefore be chosen and then dropped on
			// the next check.
			player = golem.level().getEntitiesOfClass(Player.class, new AABB(golem.blockPosition()).inflate(PLAYER_RANGE))
					.stream().min(java.util.Comparator.comparingDouble(golem::distanceToSqr)).orElse(null);
			return player != null;
		}

		@Override
		public boolean canContinueToUse() {
			return !golem.isAsleep() && player.isAlive() && golem.distanceToSqr(player) <= PLAYER_RANGE * PLAYER_RANGE && ticks > 0;
		}

		@Override
		public void start() {
			// nextInt(40) gives 0 to 39, so the stare lasts 40 to 79 ticks. tick counts this down
			// to 0 to end the goal.
			ticks = 40 + golem.getRandom().nextInt(40);
		}

		@Override
		public void tick() {
			ticks--;
			golem.getLookControl().setLookAt(player);
		}
	}

	public static class Around extends Goal {
		private final AndesiteGolem golem;
		private double dx, dz;
		private int ticks;

		public Around(AndesiteGolem golem) {
			this.golem = golem;
			setFlags(EnumSet.of(Goal.Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			return !golem.isAsleep() && golem.getRandom().nextFloat() < CHANCE;
		}

		@Override
		public boolean canContinueToUse() {
			return !golem.isAsleep() && ticks > 0;
		}

		@Override
		public void start() {
			// cos and sin give a unit offset. Looking at a point one block away at eye height
			// keeps the head level while it turns.
			double angle = Math.PI * 2 * golem.getRandom().nextDouble();
			dx = Math.cos(angle);
			dz = Math.sin(angle);
			ticks = 20 + golem.getRandom().nextInt(20);
		}

		@Override
		public void tick() {
			ticks--;
			golem.getLookControl().setLookAt(golem.getX() + dx, golem.getEyeY(), golem.getZ() + dz);
		}
	}
}
