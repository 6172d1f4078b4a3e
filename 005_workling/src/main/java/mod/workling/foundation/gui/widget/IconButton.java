/*
 * A fixed 18x18 widget that keeps an icon and a green flag and runs a callback when clicked.
 * withCallback replaces the callback and returns the button, so it can be chained.
 */
package mod.workling.foundation.gui.widget;

import net.createmod.catnip.api.client.gui.element.ScreenElement;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * An 18x18 button showing an icon; green marks the option that is on.
 */
public class IconButton extends AbstractWidget {

    public final ScreenElement icon;
    public boolean green;
    /**
     * Until withCallback is called, a click runs this no-op.
     */
    private Runnable callback = () -> {};

    public IconButton(int x, int y, ScreenElement icon) {
        super(x, y, 18, 18, Component.empty());
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onClick() {
        callback.run();
    }
}
