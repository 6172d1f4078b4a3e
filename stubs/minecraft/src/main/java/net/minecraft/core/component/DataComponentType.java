// Stand-in for the game's data component type: a key for one kind of value kept on item stacks.
package net.minecraft.core.component;

public final class DataComponentType<T> {
	private DataComponentType() {
	}

	public static <T> Builder<T> builder() {
		return new Builder<>();
	}

	public static class Builder<T> {
		public DataComponentType<T> build() {
			return new DataComponentType<>();
		}
	}
}
