// Stand-in for the loader's spawn events; the position check lets listeners refuse a spawn at its place.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends Event {
	private final Mob mob;
	private final ServerLevelAccessor level;

	protected MobSpawnEvent(Mob mob, ServerLevelAccessor level) {
		this.mob = mob;
		this.level = level;
	}

	public Mob getEntity() {
		return mob;
	}

	public ServerLevelAccessor getLevel() {
		return level;
	}

	public double getX() {
		return mob.getX();
	}

	public double getY() {
		return mob.getY();
	}

	public double getZ() {
		return mob.getZ();
	}

	public static class PositionCheck extends MobSpawnEvent {
		public enum Result { SUCCEED, DEFAULT, FAIL }

		private final EntitySpawnReason spawnType;
		private Result result = Result.DEFAULT;

		/**
		 * The spawner argument is dropped, unlike NeoForge, which keeps it and returns it from
		 * getSpawner.
		 */
		public PositionCheck(Mob mob, ServerLevelAccessor level, EntitySpawnReason spawnType, Object spawner) {
			super(mob, level);
			this.spawnType = spawnType;
		}

		public EntitySpawnReason getSpawnType() {
			return spawnType;
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
	}
}
