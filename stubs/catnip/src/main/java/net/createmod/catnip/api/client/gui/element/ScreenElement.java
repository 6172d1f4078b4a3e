// Stand-in for catnip's drawable GUI element.
package net.createmod.catnip.api.client.gui.element;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ScreenElement {
	void render(GuiGraphicsExtractor graphics, int x, int y);
}
