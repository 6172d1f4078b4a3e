// Stand-in for catnip's box: a filled, bordered rectangle drawn as one fill.
package net.createmod.catnip.api.client.gui.element;

import net.createmod.catnip.api.theme.Color;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class BoxElement {
	private int background, x, y, width, height;
	private Color border;

	public BoxElement withBackground(int color) {
		this.background = color;
		return this;
	}

	public BoxElement flatBorder(Color border) {
		this.border = border;
		return this;
	}

	public BoxElement at(float x, float y, float z) {
		this.x = (int) x;
		this.y = (int) y;
		return this;
	}

	public BoxElement withBounds(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * Unlike catnip's box, this stub never draws the border given to flatBorder.
	 */
	public void submit(GuiGraphicsExtractor graphics) {
		graphics.fill(x, y, x + width, y + height, background);
	}
}
