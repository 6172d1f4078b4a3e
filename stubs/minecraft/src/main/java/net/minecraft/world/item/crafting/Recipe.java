// Stand-in for the game's recipe and the information every recipe carries.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
	com.mojang.serialization.Codec<Recipe<?>> CODEC = com.mojang.serialization.Codec.of();
	net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();

	boolean matches(T input, Level level);

	ItemStack assemble(T input);

	RecipeType<? extends Recipe<T>> getType();

	RecipeSerializer<? extends Recipe<T>> getSerializer();

	record CommonInfo(boolean showNotification) {
		public static final com.mojang.serialization.MapCodec<CommonInfo> MAP_CODEC = com.mojang.serialization.MapCodec.of();
		public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, CommonInfo> STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();
	}
}
