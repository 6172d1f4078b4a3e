// Stand-in for the loader's layer of the in-game HUD: drawn each frame.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface GuiLayer {
	void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker);
}
