// Stand-in for catnip's colour: a packed ARGB value.
package net.createmod.catnip.api.theme;

public class Color {
	private final int value;

	public Color(int value) {
		this.value = value;
	}

	public int getRGB() {
		return value;
	}
}
