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

	public void blit(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		drawn.add(texture.toString());
	}

	public void blitSprite(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		drawn.add(sprite.toString());
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		drawn.add(text.getString());
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		drawn.add(text);
	}

	public void text(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		drawn.add(text.text());
	}

	/** An item drawn as its icon, without count or decorations. */
	public void fakeItem(net.minecraft.world.item.ItemStack stack, int x, int y) {
		drawn.add("item " + stack);
	}

	/** The tooltip to show after this frame: the last one asked for is kept. */
	public List<String> tooltip = List.of();

	public void setTooltipForNextFrame(Font font, List<Component> lines, java.util.Optional<?> image, int mouseX, int mouseY) {
		tooltip = lines.stream().map(Component::getString).toList();
	}

	public void setTooltipForNextFrame(Font font, List<net.minecraft.util.FormattedCharSequence> lines,
			net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner positioner, int mouseX, int mouseY, boolean focused) {
		tooltip = lines.stream().map(net.minecraft.util.FormattedCharSequence::text).toList();
	}
}
