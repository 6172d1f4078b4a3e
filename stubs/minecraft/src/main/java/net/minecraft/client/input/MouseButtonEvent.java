// Stand-in for the game's mouse click: where, which button, and the modifier bits (1 is shift).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
	public boolean hasShiftDown() {
		return (modifiers & 1) != 0;
	}
}
