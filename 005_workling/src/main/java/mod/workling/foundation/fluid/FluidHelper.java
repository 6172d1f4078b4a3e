package mod.workling.foundation.fluid;

import net.minecraft.world.level.material.Fluid;

/**
 * Fluid conversions.
 */
public final class FluidHelper {

    private FluidHelper() {
    }

    /** The source form of a flowing fluid; other fluids are returned as they are. */
    public static Fluid convertToStill(Fluid fluid) {
        return fluid == null ? null : fluid.getSource();
    }
}
