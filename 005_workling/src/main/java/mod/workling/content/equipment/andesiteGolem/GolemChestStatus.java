package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

/** The golem's status as the chest menu shows it, and the tool and accessory slots it reads. */
public final class GolemChestStatus {
	/** State 0: no golem linked, 1: awake, 2: resting. */
	public static final String[] STATE_KEYS = {"none", "awake", "resting"};
	/** Slots of the tool container: the job tool, then the accessory. */
	static final int TOOL_SLOT = 0, ACCESSORY_SLOT = 1;

	private GolemChestStatus() {}

	public static ItemStack tool(Container tools) {
		return tools.getContainerSize() > TOOL_SLOT ? tools.getItem(TOOL_SLOT) : ItemStack.EMPTY;
	}

	public static ItemStack accessory(Container tools) {
		return tools.getContainerSize() > ACCESSORY_SLOT ? tools.getItem(ACCESSORY_SLOT) : ItemStack.EMPTY;
	}

	/** Durability left, in percent; 100 for a tool that does not wear. */
	public static int toolPercent(ItemStack tool) {
		if (!tool.isDamageableItem() || tool.getMaxDamage() <= 0) return 100;
		return Math.round(100f * (tool.getMaxDamage() - tool.getDamageValue()) / tool.getMaxDamage());
	}

	/** Four synced values: health and maximum health in tenths, the state, and the recipe minimum. */
	public static class Data implements ContainerData {
		private final AndesiteGolemChestBlockEntity chest;

		public Data(AndesiteGolemChestBlockEntity chest) {
			this.chest = chest;
		}

		@Override
		public int get(int index) {
			AndesiteGolem golem = chest.getGolem();
			return switch (index) {
				case 0 -> golem == null ? 0 : Math.round(golem.getHealth() * 10);
				case 1 -> golem == null ? 0 : Math.round(golem.getMaxHealth() * 10);
				case 2 -> golem == null ? 0 : golem.isAsleep() ? 2 : 1;
				case 3 -> chest.getRecipeMinimum();
				default -> 0;
			};
		}

		@Override
		public void set(int index, int value) {
			if (index == 3) chest.setRecipeMinimum(value);
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
}
