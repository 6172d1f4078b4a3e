package mod.workling.content.equipment.jetpack;

import java.util.function.Supplier;

import mod.workling.AllFluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/** The jetpack engines: top speed, the height they climb to, and the fuel each burns. */
public enum JetpackEngine {
    STEAM("steam", 0.30, 6, 1.0, () -> Fluids.WATER),
    GUNPOWDER("gunpowder", 0.40, 10, 0.5, AllFluids.BIOETHANOL::getSource),
    REDSTONE("redstone", 0.35, 8, 0.5, AllFluids.SEED_OIL::getSource),
    BLAZE("blaze", 0.50, 16, 0.25, () -> Fluids.LAVA),
    SOUL("soul", 0.60, 24, 0.2, () -> Fluids.LAVA);

    public final String id;
    /** Top horizontal speed in blocks per tick. */
    public final double speed;
    /** Height above the ground the engine climbs to while thrusting. */
    public final double maxHeight;
    private final double fuelPerTick;
    private final Supplier<Fluid> fuel;

    JetpackEngine(String id, double speed, double maxHeight, double fuelPerTick, Supplier<Fluid> fuel) {
        this.id = id;
        this.speed = speed;
        this.maxHeight = maxHeight;
        this.fuelPerTick = fuelPerTick;
        this.fuel = fuel;
    }

    /** Fuel in mB burnt per firing tick; fractions are banked as debt by the jetpack. */
    public double fuelPerTick() {
        return fuelPerTick;
    }

    public boolean burns(@Nullable Fluid fluid) {
        return fluid != null && fluid.isSame(fuel.get());
    }

    /** The first engine that burns the fluid, or null. */
    public static @Nullable JetpackEngine forFuel(@Nullable Fluid fluid) {
        for (JetpackEngine engine : values())
            if (engine.burns(fluid))
                return engine;
        return null;
    }
}
