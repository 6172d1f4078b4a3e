// Stand-in for the game's particle types.
package net.minecraft.core.particles;

public class ParticleTypes {
	/**
	 * Unlike the game, this class registers none of them.
	 */
	public static final SimpleParticleType POOF = new SimpleParticleType("poof");
	public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
	public static final SimpleParticleType ANGRY_VILLAGER = new SimpleParticleType("angry_villager");
	public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
	public static final SimpleParticleType WHITE_SMOKE = new SimpleParticleType("white_smoke");
}
