/*
 * The four slide types; m_7912_ gives the lower-case name, e.g. COPPER gives copper, the same
 * under any default locale.
 */
package com.valdanex.create_train_parts.content.decoration.trainSlide;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum TrainSlideType implements StringRepresentable {
    ANDESITE,
    BRASS,
    COPPER,
    TRAIN;

    public String m_7912_() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
