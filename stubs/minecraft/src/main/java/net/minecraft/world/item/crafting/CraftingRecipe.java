// Stand-in for the game's crafting recipe and its recipe book information.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
	@Override
	default RecipeType<CraftingRecipe> getType() {
		return RecipeType.CRAFTING;
	}

	record CraftingBookInfo(CraftingBookCategory category, String group) {
		public static final com.mojang.serialization.MapCodec<CraftingBookInfo> MAP_CODEC = com.mojang.serialization.MapCodec.of();
		public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, CraftingBookInfo> STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();
	}
}
