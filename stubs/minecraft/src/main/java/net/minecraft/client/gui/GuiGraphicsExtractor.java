// Stand-in for the game's GUI draw list: keeps the 2D pose and records the text and textures asked for.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	public final List<String> drawn = new ArrayList<>();

	/** The scaled window size, as the client lays screens out. */
	public int guiWidth() {
		return 427;
	}

	public int guiHeight() {
		return 240;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		drawn.add(text.getString());
	}

	public void blit(Identifier texture, int x, int y, int u, int v, int width, int height) {
		drawn.add(texture.toString());
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		drawn.add("fill " + x0 + "," + y0 + "," + x1 + "," + y1);
	}
}
