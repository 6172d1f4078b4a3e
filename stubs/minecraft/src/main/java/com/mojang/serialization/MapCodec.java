// Stand-in for the serialization library's map codec: how a value is saved as named fields.
package com.mojang.serialization;

public abstract class MapCodec<A> {
	/** This map codec as a codec of its own. */
	public Codec<A> codec() {
		return Codec.of();
	}

	public static <A> MapCodec<A> of() {
		return new MapCodec<>() {
		};
	}

	/** This codec as the field of a record of type O, read from the record by the getter. */
	public <O> com.mojang.serialization.codecs.RecordCodecBuilder<O, A> forGetter(java.util.function.Function<O, A> getter) {
		return new com.mojang.serialization.codecs.RecordCodecBuilder<>(this, getter);
	}
}
