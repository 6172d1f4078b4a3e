/*
 * Closes this mod's own client screens when Escape is pressed, as long as the screen allows
 * closing on Escape. The key event is then cancelled so that nothing else handles the same Escape
 * press.
 */
package mod.workling.foundation.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(Dist.CLIENT)
public final class EscapeClosesScreens {

    private EscapeClosesScreens() {
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        Screen screen = event.getScreen();
        if (event.getKeyEvent().key() == GLFW.GLFW_KEY_ESCAPE && isWorkling(screen) && screen.shouldCloseOnEsc()) {
            screen.onClose();
            event.setCanceled(true);
        }
    }

    static boolean isWorkling(Screen screen) {
        // The match is on the runtime class's fully qualified name. Any screen class under a
        // mod.workling package matches, but a subclass declared in another package does not.
        return screen.getClass().getName().startsWith("mod.workling.");
    }

}
