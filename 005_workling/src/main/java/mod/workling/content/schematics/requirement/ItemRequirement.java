package mod.workling.content.schematics.requirement;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The items a schematic block costs to place: one of the block's item, none for air or a block
 * without an item.
 */
public class ItemRequirement {
	public static final ItemRequirement NONE = new ItemRequirement(List.of());

	private final List<StackRequirement> requiredItems;

	public ItemRequirement(List<StackRequirement> requiredItems) {
		this.requiredItems = requiredItems;
	}

	public static ItemRequirement of(BlockState state) {
		if (state.isAir())
			return NONE;
		ItemStack stack = new ItemStack(state.getBlock().asItem());
		return stack.isEmpty() ? NONE : new ItemRequirement(List.of(new StackRequirement(stack)));
	}

	public List<StackRequirement> getRequiredItems() {
		return requiredItems;
	}

	public boolean isEmpty() {
		return requiredItems.isEmpty();
	}

	/** one required stack; its count is the amount used */
	public static class StackRequirement {
		public final ItemStack stack;

		public StackRequirement(ItemStack stack) {
			this.stack = stack;
		}
	}
}
