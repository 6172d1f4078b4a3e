package dev.aika.smsn;

import dev.aika.smsn.config.ModConfig;
import dev.aika.smsn.config.ModConfigDefaults;

public final class SMSN {
    /**
     * The mod's settings, set by init; nothing else supplies a setting, so they are the defaults.
     */
    public static ModConfig CONFIG;

    public static void init() {
        CONFIG = new ModConfigDefaults();
    }
}
