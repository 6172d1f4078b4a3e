// Stand-in for the game's block sound set; only its name is kept.
package net.minecraft.world.level.block;

public record SoundType(String name) {
	public static final SoundType STONE = new SoundType("stone");
	public static final SoundType WOOD = new SoundType("wood");
	public static final SoundType SCAFFOLDING = new SoundType("scaffolding");

	public net.minecraft.sounds.SoundEvent getPlaceSound() {
		return new net.minecraft.sounds.SoundEvent(net.minecraft.resources.Identifier.withDefaultNamespace("block." + name + ".place"));
	}
}
