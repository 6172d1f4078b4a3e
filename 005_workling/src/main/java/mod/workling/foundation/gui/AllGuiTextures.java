/*
 * Each constant names a rectangle within a PNG under textures/gui in Workling's namespace. render
 * blits that rectangle with its top-left corner at the given screen position.
 */
package mod.workling.foundation.gui;

import mod.workling.Workling;

import net.createmod.catnip.api.client.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Regions of Workling's GUI textures.
 */
public enum AllGuiTextures implements ScreenElement {
    LOGO("logo", 0, 0, 256, 256);

    public final Identifier location;
    public final int startX, startY, width, height;

    AllGuiTextures(String file, int startX, int startY, int width, int height) {
        // The file name becomes a path in the mod's namespace. For example, LOGO reads
        // textures/gui/logo.png, and its region is 256x256 starting at 0,0.
        this.location = Workling.asResource("textures/gui/" + file + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
