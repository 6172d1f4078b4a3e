/*
 * Discovers the test classes in the tests package at runtime and registers each annotated method
 * as a test function. register lists the package's class files from a folder or a jar and loads
 * the top-level classes. It then checks each annotated method's signature and builds a name and
 * batch from the group path, class and method. Each function wraps the game's helper in a
 * WorklingGameTestHelper and calls the method through reflection, rethrowing the test's own
 * failure.
 */
package mod.workling.infrastructure.gametest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.TestFunction;

/** Finds the {@link GameTestGroup} classes of the tests package and registers each {@link GameTest} method with the game's test framework. */
public final class WorklingGameTests {
	public static final String PACKAGE = "mod.workling.infrastructure.gametest.tests";
	private static final String ID = "workling";
	/**
	 * Set on the first call and never reset, so later calls register nothing and return 0.
	 */
	private static boolean registered;

	private WorklingGameTests() {
	}

	/** Registers every test once; returns how many were registered by this call. */
	public static synchronized int register() {
		if (registered)
			return 0;
		registered = true;
		int count = 0;
		for (Class<?> type : testClasses()) {
			GameTestGroup group = type.getAnnotation(GameTestGroup.class);
			if (group == null)
				continue;
			for (Method method : type.getMethods()) {
				GameTest test = method.getAnnotation(GameTest.class);
				if (test == null)
					continue;
				// A wrong signature throws at registration rather than when the test runs, so run
				// can always invoke the method with exactly one helper argument.
				if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
						|| method.getParameterTypes()[0] != WorklingGameTestHelper.class)
					throw new IllegalStateException("Test " + method + " must be static and take a WorklingGameTestHelper");
				// For example, group path "golems", class TestChest and method chestFills give
				// "workling:golems/testchest.chestfills".
				String name = ID + ":" + group.path() + "/" + type.getSimpleName().toLowerCase(Locale.ROOT)
						+ "." + method.getName().toLowerCase(Locale.ROOT);
				// A test with a non-zero isolatedRange gets a batch named after itself, so it runs
				// alone; the others share one batch per group path.
				String batch = test.isolatedRange() != 0 ? name : ID + ":" + group.path();
				GameTestRegistry.register(new TestFunction(name, ID + ":" + test.template(), test.timeoutTicks(), batch,
						helper -> run(method, new WorklingGameTestHelper(helper))));
				count++;
			}
		}
		return count;
	}

	private static void run(Method method, WorklingGameTestHelper helper) {
		try {
			method.invoke(null, helper);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the framework sees the test's own assertion error
			// or exception; checked causes are wrapped in a RuntimeException.
			if (e.getCause() instanceof RuntimeException runtime)
				throw runtime;
			if (e.getCause() instanceof Error error)
				throw error;
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The classes of the tests package, from a folder or a jar on the class path, by name. */
	private static List<Class<?>> testClasses() {
		String dir = PACKAGE.replace('.', '/');
		List<String> names = new ArrayList<>();
		try {
			for (URL url : Collections.list(WorklingGameTests.class.getClassLoader().getResources(dir))) {
				// Keeps only direct children of the package folder: "dir/Foo.class" passes, while
				// "dir/sub/Bar.class" does not, because another slash follows the prefix.
				if (url.getProtocol().equals("jar")) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					connection.setUseCaches(false); // closing a cached jar would close the class loader's own
					try (var jar = connection.getJarFile()) {
						jar.stream().map(e -> e.getName())
								.filter(n -> n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0)
								.forEach(n -> names.add(n.substring(dir.length() + 1)));
					}
				} else {
					// A folder on the class path is listed one level deep, giving plain file names
					// like the jar branch.
					try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
						files.forEach(p -> names.add(p.getFileName().toString()));
					}
				}
			}
			List<Class<?>> classes = new ArrayList<>();
			// Sorting and removing duplicates gives a stable order even when the package appears
			// more than once on the class path. Names with $ are nested or anonymous classes and
			// are skipped. Loading with initialize false runs no static initializers yet.
			for (String file : names.stream().sorted().distinct().toList())
				if (file.endsWith(".class") && !file.contains("$"))
					classes.add(Class.forName(PACKAGE + "." + file.substring(0, file.length() - 6), false, WorklingGameTests.class.getClassLoader()));
			return classes;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
