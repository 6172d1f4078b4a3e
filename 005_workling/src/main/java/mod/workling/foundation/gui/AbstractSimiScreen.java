/*
 * Each time the screen's render state is extracted, the subclass first draws its window through
 * renderWindow. The standard screen extraction runs after that, so widgets end up on top of the
 * window.
 */
package mod.workling.foundation.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A screen that draws its own window before its widgets.
 */
public abstract class AbstractSimiScreen extends Screen {

    protected AbstractSimiScreen(Component title) {
        super(title);
    }

    protected AbstractSimiScreen() {
        this(Component.empty());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        // The order matters, because drawn after super, the window would cover the widgets.
        renderWindow(graphics, mouseX, mouseY, partialTicks);
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
    }

    protected abstract void renderWindow(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks);
}
