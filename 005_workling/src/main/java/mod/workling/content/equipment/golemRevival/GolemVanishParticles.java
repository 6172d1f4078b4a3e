/*
 * Sends a cloud of twenty poof particles centred on an entity's bounding box, for example where a
 * golem disappeared.
 */
package mod.workling.content.equipment.golemRevival;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** A puff of smoke where a golem vanished. */
public final class GolemVanishParticles {
	static final int COUNT = 20;

	private GolemVanishParticles() {}

	public static void atOrigin(ServerLevel level, Entity entity) {
		// A box 1.0 wide and 2.0 tall gives spread 0.5 sideways and 1.0 up, centred 1.0 above the
		// feet.
		double w = entity.getBbWidth() / 2, h = entity.getBbHeight() / 2;
		level.sendParticles(ParticleTypes.POOF, entity.getX(), entity.getY() + h, entity.getZ(), COUNT, w, h, w, 0.02);
	}
}
