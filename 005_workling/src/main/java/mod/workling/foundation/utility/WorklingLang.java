/*
 * Builds translated chat texts for Workling. translate returns a LangBuilder so the caller can
 * keep chaining, and translateDirect finishes that builder into a component straight away.
 */
package mod.workling.foundation.utility;

import net.createmod.catnip.api.lang.LangBuilder;
import net.minecraft.network.chat.MutableComponent;

/**
 * Translated texts under Workling's "workling." keys.
 */
public final class WorklingLang {

    private WorklingLang() {
    }

    public static LangBuilder translate(String key, Object... args) {
        return new LangBuilder("workling").translate(key, args);
    }

    public static MutableComponent translateDirect(String key, Object... args) {
        return translate(key, args).component();
    }
}
