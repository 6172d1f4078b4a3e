// Stand-in for the loader's event posted when a living entity lands after a fall.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingFallEvent extends Event implements ICancellableEvent {
	private final LivingEntity entity;
	/**
	 * Distance and multiplier are final with no setters, unlike NeoForge's event, where listeners
	 * can change both.
	 */
	private final double distance;
	private final float damageMultiplier;

	public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier) {
		this.entity = entity;
		this.distance = distance;
		this.damageMultiplier = damageMultiplier;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public double getDistance() {
		return distance;
	}

	public float getDamageMultiplier() {
		return damageMultiplier;
	}
}
