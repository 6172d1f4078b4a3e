package mod.workling.content.logistics;

import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock.Wood;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The wood a tinted block shows: a block-state property, carried on the item in its block-state component. */
public final class WoodTint {
	private WoodTint() {}

	public static final EnumProperty<Wood> WOOD = EnumProperty.create("wood", Wood.class);

	public static ItemStack stack(Item item, Wood wood, int count) {
		return withWood(new ItemStack(item, count), wood);
	}

	/** Stamps the wood on the stack, keeping its other block-state values; returns the same stack. */
	public static ItemStack withWood(ItemStack stack, Wood wood) {
		stack.set(DataComponents.BLOCK_STATE, stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY).with(WOOD, wood));
		return stack;
	}

	/** The stack's wood; oak for stacks made before tinting. */
	public static Wood of(ItemStack stack) {
		BlockItemStateProperties state = stack.get(DataComponents.BLOCK_STATE);
		Wood wood = state == null ? null : state.get(WOOD);
		return wood == null ? Wood.OAK : wood;
	}

	public static Wood of(BlockState state) {
		return state.hasProperty(WOOD) ? state.getValue(WOOD) : Wood.OAK;
	}
}
