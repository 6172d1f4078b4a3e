// Stand-in for the game's recipe serializer: the codecs of one kind of recipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
	public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = new RecipeSerializer<>(MapCodec.of(), net.minecraft.network.codec.ByteBufCodecs.kept());
	public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = new RecipeSerializer<>(MapCodec.of(), net.minecraft.network.codec.ByteBufCodecs.kept());
}
