// Stand-in for the game's shaped pattern: rows of key characters, a space being an empty slot.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public record ShapedRecipePattern(int width, int height, List<String> rows, Map<Character, Ingredient> key) {
	public static final com.mojang.serialization.MapCodec<ShapedRecipePattern> MAP_CODEC = com.mojang.serialization.MapCodec.of();
	public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();

	/**
	 * Unlike the game, this checks neither that each key symbol is used nor that rows share a
	 * width, and it trims no empty border.
	 */
	public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> rows) {
		for (String row : rows)
			for (char c : row.toCharArray())
				if (c != ' ' && !key.containsKey(c))
					throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
		return new ShapedRecipePattern(rows.isEmpty() ? 0 : rows.get(0).length(), rows.size(), List.copyOf(rows), Map.copyOf(key));
	}

	/** True when the grid holds exactly this pattern, as written or mirrored left to right. */
	public boolean matches(CraftingInput input) {
		if (input.width() != width || input.height() != height)
			return false;
		return matches(input, false) || matches(input, true);
	}

	private boolean matches(CraftingInput input, boolean mirrored) {
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				char c = rows.get(y).charAt(mirrored ? width - 1 - x : x);
				ItemStack stack = input.getItem(x + y * width);
				if (c == ' ' ? !stack.isEmpty() : !key.get(c).test(stack))
					return false;
			}
		return true;
	}
}
