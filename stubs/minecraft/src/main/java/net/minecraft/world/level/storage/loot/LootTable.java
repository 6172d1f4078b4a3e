// Stand-in for the game's loot table: here a table simply names the stacks it gives.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.item.ItemStack;

public final class LootTable {
	private final Supplier<List<ItemStack>> drops;

	public LootTable(Supplier<List<ItemStack>> drops) {
		this.drops = drops;
	}

	/** Fresh copies of the table's stacks. */
	public List<ItemStack> getRandomItems() {
		return drops.get().stream().map(ItemStack::copy).toList();
	}
}
