// Stand-in for the game's network codec: how a value is written to and read from a buffer.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
	V decode(B buffer);

	void encode(B buffer, V value);
}
