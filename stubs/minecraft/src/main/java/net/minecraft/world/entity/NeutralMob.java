// Stand-in for the game's marker of mobs that only fight when angered.
package net.minecraft.world.entity;

public interface NeutralMob {
}
