package mod.workling.content.equipment.iceGolem;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Presses the ice worker's storage: nine ice make packed ice, nine packed ice blue ice, four snowballs a snow block. */
public final class IceCompaction {
	private IceCompaction() {}

	public static void compact(SimpleContainer storage) {
		step(storage, Items.ICE, Items.PACKED_ICE, 9);
		step(storage, Items.PACKED_ICE, Items.BLUE_ICE, 9);
		step(storage, Items.SNOWBALL, Items.SNOW_BLOCK, 4);
	}

	/** Turns whole groups of plain {@code from} into {@code to}; named or otherwise changed stacks are left alone. */
	private static void step(SimpleContainer storage, Item from, Item to, int ratio) {
		ItemStack plain = new ItemStack(from);
		int total = 0;
		for (int i = 0; i < storage.getContainerSize(); i++)
			if (ItemStack.isSameItemSameComponents(storage.getItem(i), plain)) total += storage.getItem(i).getCount();
		int made = total / ratio;
		if (made == 0) return;
		int left = made * ratio;
		for (int i = 0; i < storage.getContainerSize() && left > 0; i++)
			if (ItemStack.isSameItemSameComponents(storage.getItem(i), plain))
				left -= storage.removeItem(i, left).getCount();
		// No room for the result: the taken items go back.
		if (!storage.canAddItem(new ItemStack(to, made))) storage.addItem(new ItemStack(from, made * ratio));
		else storage.addItem(new ItemStack(to, made));
	}
}
