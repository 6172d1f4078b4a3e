package mod.workling.content.equipment.andesiteGolem;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** The andesite fence, framed in the wood it was crafted with. */
public class AndesiteFenceBlock extends Block {

	public AndesiteFenceBlock(Properties properties) {
		super(properties);
	}

	/** The woods a tinted block can be made of. */
	public enum Wood implements StringRepresentable {
		OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, DARK_OAK, MANGROVE, CHERRY, PALE_OAK, BAMBOO, CRIMSON, WARPED;

		/** The wood an item is named after ({@code spruce_planks} is spruce), oak when none. */
		public static Wood of(ItemStack stack) {
			Identifier id = stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
			if (id != null)
				for (Wood wood : values())
					if (id.getPath().startsWith(wood.getSerializedName() + "_"))
						return wood;
			return OAK;
		}

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}
}
