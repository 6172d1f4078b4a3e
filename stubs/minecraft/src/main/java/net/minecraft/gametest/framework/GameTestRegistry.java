// Stand-in for the game's registry of in-game tests: test functions by name, in the order they were registered.
package net.minecraft.gametest.framework;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GameTestRegistry {
	private static final Map<String, TestFunction> FUNCTIONS = new LinkedHashMap<>();

	private GameTestRegistry() {
	}

	/** A second function under a taken name is refused. */
	public static void register(TestFunction function) {
		if (FUNCTIONS.putIfAbsent(function.name(), function) != null)
			throw new IllegalStateException("Duplicate test function " + function.name());
	}

	public static Collection<TestFunction> getAllTestFunctions() {
		return Collections.unmodifiableCollection(FUNCTIONS.values());
	}
}
