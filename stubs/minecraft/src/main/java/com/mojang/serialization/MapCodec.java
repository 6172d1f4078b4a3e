// Stand-in for the serialization library's map codec: how a value is saved as named fields.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
