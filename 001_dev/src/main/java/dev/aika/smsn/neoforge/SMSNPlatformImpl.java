/*
 * A mod counts as loaded when NeoForge's loading mod list has a file for its ID.
 */
package dev.aika.smsn.neoforge;

import net.neoforged.fml.loading.FMLLoader;

public class SMSNPlatformImpl {
    public static boolean isModLoaded(String modId) {
        return FMLLoader.getLoadingModList().getModFileById(modId) != null;
    }
}
