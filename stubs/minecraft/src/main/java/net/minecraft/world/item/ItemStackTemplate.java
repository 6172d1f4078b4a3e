// Stand-in for the game's template of a stack a recipe makes.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
	public static final com.mojang.serialization.Codec<ItemStackTemplate> CODEC = com.mojang.serialization.Codec.of();
	public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();

	public ItemStack create() {
		return new ItemStack(item, count);
	}
}
