// Stand-in for the game's data component type: a key for one kind of value kept on item stacks.
// Values are kept as they are here, so the codec a type is saved with is only named.
package net.minecraft.core.component;

public final class DataComponentType<T> {
	private DataComponentType() {
	}

	public static <T> Builder<T> builder() {
		return new Builder<>();
	}

	public static class Builder<T> {
		/** The codec the values are saved and sent with. */
		public Builder<T> persistent(com.mojang.serialization.Codec<T> codec) {
			return this;
		}

		public DataComponentType<T> build() {
			return new DataComponentType<>();
		}
	}
}
