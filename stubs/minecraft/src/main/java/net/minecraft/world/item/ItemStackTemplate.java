// Stand-in for the game's template of a stack a recipe makes.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
	public ItemStack create() {
		return new ItemStack(item, count);
	}
}
