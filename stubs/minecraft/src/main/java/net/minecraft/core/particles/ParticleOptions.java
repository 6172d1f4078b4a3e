// Stand-in for the game's particle options: what particle to show.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
