package dev.aika.smsn;

import dev.aika.smsn.neoforge.SMSNPlatformImpl;
import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.architectury.injectables.annotations.ExpectPlatform$Transformed;

/**
 * Calls the NeoForge implementation directly, so this needs that class on the classpath at
 * runtime.
 */
public class SMSNPlatform {
    /**
     * Returns true if a mod with the given ID is loaded.
     */
    @ExpectPlatform
    @ExpectPlatform$Transformed
    public static boolean isModLoaded(String modId) {
        return SMSNPlatformImpl.isModLoaded(modId);
    }
}
