// Stand-in for the game's factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
	/** Hurt by a thrown projectile; the thrower counts as the attacker when there is one. */
	public DamageSource thrown(Entity projectile, Entity owner) {
		return new DamageSource("thrown", owner != null ? owner : projectile);
	}

	public DamageSource arrow(Entity arrow, Entity owner) {
		return new DamageSource("arrow", owner != null ? owner : arrow);
	}

	public DamageSource playerAttack(net.minecraft.world.entity.player.Player player) {
		return new DamageSource("player", player);
	}

	public DamageSource fall() {
		return new DamageSource("fall", null);
	}

	public DamageSource mobAttack(net.minecraft.world.entity.LivingEntity mob) {
		return new DamageSource("mob", mob);
	}
}
