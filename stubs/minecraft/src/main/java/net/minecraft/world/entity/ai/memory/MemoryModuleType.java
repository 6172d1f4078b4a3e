// Stand-in for the game's kinds of memory a mob's brain keeps.
package net.minecraft.world.entity.ai.memory;

public record MemoryModuleType<U>(String name) {
	public static final MemoryModuleType<net.minecraft.world.entity.LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
}
