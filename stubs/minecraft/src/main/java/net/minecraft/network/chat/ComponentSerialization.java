// Stand-in for the game's component codecs.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

public class ComponentSerialization {
	public static final Codec<Component> CODEC = Codec.of();
}
