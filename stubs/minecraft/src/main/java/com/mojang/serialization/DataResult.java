// Stand-in for the serialization library's result of an encode or decode: a value, or an error message.
package com.mojang.serialization;

import java.util.Optional;

public final class DataResult<R> {
	private final R value;
	private final String error;

	private DataResult(R value, String error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(String message) {
		return new DataResult<>(null, message);
	}

	public Optional<R> result() {
		return Optional.ofNullable(value);
	}

	/** The value, if any; an error message goes to the consumer first. */
	public Optional<R> resultOrPartial(java.util.function.Consumer<String> onError) {
		if (error != null)
			onError.accept(error);
		return Optional.ofNullable(value);
	}

	public R getOrThrow() {
		if (error != null)
			throw new IllegalStateException(error);
		return value;
	}
}
