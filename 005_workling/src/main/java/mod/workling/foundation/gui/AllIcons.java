/*
 * Each constant is one 16x16 cell of the shared icon sheet, found by the constant's ordinal. The
 * order of the constants must therefore match the layout of the sheet.
 */
package mod.workling.foundation.gui;

import mod.workling.Workling;

import net.createmod.catnip.api.client.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * 16x16 icons of Workling's icon sheet, in reading order.
 */
public enum AllIcons implements ScreenElement {
    I_PLAY, I_PAUSE, I_STOP,
    I_DONT_REPLACE, I_REPLACE_SOLID, I_REPLACE_ANY, I_REPLACE_EMPTY,
    I_SKIP_MISSING, I_SKIP_BLOCK_ENTITIES;

    public static final Identifier ICON_ATLAS = Workling.asResource("textures/gui/icons.png");
    private static final int PER_ROW = 16;

    @Override
    public void render(GuiGraphicsExtractor graphics, int x, int y) {
        // Ordinal n maps to column n % 16 and row n / 16. For example, I_SKIP_BLOCK_ENTITIES,
        // ordinal 8, reads from u 128, v 0.
        graphics.blit(ICON_ATLAS, x, y, ordinal() % PER_ROW * 16, ordinal() / PER_ROW * 16, 16, 16);
    }
}
