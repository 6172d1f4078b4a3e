package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * What a stocker can hand out and to whom. Items come from its distribution buffer, or from the
 * storage of the network's inventories; the stocker's own storage is never offered. Each offer
 * shares its amount over the golem chests among the sources, by index.
 */
public final class StockerDelivery {

	/** One kind of item, the amount on hand, where it comes from, and each source's share. */
	public record Offer(ItemStack item, boolean fromStorage, int[] shares) {
		public int total() {
			int sum = 0;
			for (int share : shares) sum += share;
			return sum;
		}
	}

	private StockerDelivery() {}

	public static List<Offer> offers(Level level, RedstoneGolemChestBlockEntity stocker, List<RedstoneGolemNetwork.Source> sources) {
		List<Offer> offers = new ArrayList<>();
		List<ItemStack> kinds = new ArrayList<>();
		List<Integer> amounts = new ArrayList<>();
		tally(stocker.getDistribution(), false, kinds, amounts, 0);
		int fromBuffer = kinds.size();
		for (RedstoneGolemNetwork.Source source : sources)
			if (source.container() != stocker.getContainer()) tally(source.container(), true, kinds, amounts, fromBuffer);
		for (int k = 0; k < kinds.size(); k++) {
			ItemStack item = kinds.get(k);
			List<GolemDistribution.Target> targets = new ArrayList<>();
			for (RedstoneGolemNetwork.Source source : sources)
				targets.add(level.getBlockEntity(source.pos()) instanceof AndesiteGolemChestBlockEntity chest && chest != stocker
					? new GolemDistribution.Target(chest.stockerCount(item), chest.stockerRoom(item))
					: new GolemDistribution.Target(0, 0));
			Offer offer = new Offer(item, k >= fromBuffer, GolemDistribution.plan(amounts.get(k), targets));
			if (offer.total() > 0) offers.add(offer);
		}
		return offers;
	}

	/**
	 * Adds each kind of item in the container to the tally, from storage only what may be
	 * delivered; kinds are matched from index first on, so storage kinds stay apart from buffer ones.
	 */
	private static void tally(Container container, boolean storage, List<ItemStack> kinds, List<Integer> amounts, int first) {
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack stack = container.getItem(slot);
			if (stack.isEmpty() || (storage ? !RedstoneGolemChestBlockEntity.storageDeliverable(stack)
				: !RedstoneGolemChestBlockEntity.distributable(stack))) continue;
			int k = indexOf(kinds, stack, first);
			if (k < 0) {
				kinds.add(stack.copyWithCount(1));
				amounts.add(stack.getCount());
			} else amounts.set(k, amounts.get(k) + stack.getCount());
		}
	}

	private static int indexOf(List<ItemStack> kinds, ItemStack stack, int from) {
		for (int k = from; k < kinds.size(); k++)
			if (ItemStack.isSameItemSameComponents(kinds.get(k), stack)) return k;
		return -1;
	}
}
