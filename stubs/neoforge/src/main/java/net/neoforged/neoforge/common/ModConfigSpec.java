// Stand-in for the loader's config specification: named values with defaults and ranges, read and set at run time.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
	private final Map<String, ConfigValue<?>> values;

	private ModConfigSpec(Map<String, ConfigValue<?>> values) {
		this.values = values;
	}

	/** The value at a dotted path such as "schematics.builderDiagnosticLog". */
	public ConfigValue<?> get(String path) {
		return values.get(path);
	}

	public static class Builder {
		private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
		private final List<String> path = new ArrayList<>();

		/**
		 * Drops the comment text, unlike NeoForge, which attaches it to the next value defined and
		 * writes it into the config file.
		 */
		public Builder comment(String... comment) {
			return this;
		}

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		private <V, T extends ConfigValue<V>> T add(String name, T value) {
			List<String> full = new ArrayList<>(path);
			full.add(name);
			values.put(String.join(".", full), value);
			return value;
		}

		public BooleanValue define(String name, boolean defaultValue) {
			return add(name, new BooleanValue(defaultValue));
		}

		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			return add(name, new IntValue(defaultValue, v -> v >= min && v <= max));
		}

		public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
			return add(name, new DoubleValue(defaultValue, v -> v >= min && v <= max));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}

	public static class ConfigValue<T> {
		private final T defaultValue;
		private final Predicate<T> valid;
		private T value;

		ConfigValue(T defaultValue, Predicate<T> valid) {
			this.defaultValue = defaultValue;
			this.valid = valid;
			this.value = defaultValue;
		}

		public T get() {
			return value;
		}

		public T getDefault() {
			return defaultValue;
		}

		public void set(T value) {
			if (!valid.test(value))
				throw new IllegalArgumentException("Value out of range: " + value);
			this.value = value;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(boolean defaultValue) {
			super(defaultValue, v -> v != null);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(int defaultValue, Predicate<Integer> valid) {
			super(defaultValue, valid);
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(double defaultValue, Predicate<Double> valid) {
			super(defaultValue, valid);
		}
	}
}
