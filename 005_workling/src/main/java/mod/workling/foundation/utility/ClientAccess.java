package mod.workling.foundation.utility;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

/**
 * Client state, reached only from client code.
 */
public final class ClientAccess {

    private ClientAccess() {
    }

    public static Level level() {
        return Minecraft.getInstance().level;
    }
}
