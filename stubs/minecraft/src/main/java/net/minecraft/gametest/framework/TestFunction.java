// Stand-in for the game's in-game test function: its name, structure template, timeout, batch and body.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String name, String template, int timeoutTicks, String batch, Consumer<GameTestHelper> function) {
}
