// Stand-in for the game's entity: its type and the level it lives in.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public abstract class Entity {
	private final EntityType<?> type;
	private Level level;
	private float yRot;
	private boolean glowing;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	public void setGlowingTag(boolean glowing) {
		this.glowing = glowing;
	}

	public boolean isCurrentlyGlowing() {
		return glowing;
	}
}
