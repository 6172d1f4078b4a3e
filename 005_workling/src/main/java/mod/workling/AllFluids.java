package mod.workling;

import com.tterrag.registrate.util.entry.FluidEntry;

import mod.workling.foundation.data.WorklingRegistrate;

import net.minecraft.world.level.material.Fluid;

/**
 * Workling's fluids, each with a bucket.
 */
public class AllFluids {

    private static final WorklingRegistrate REGISTRATE = Workling.registrate().setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);

    public static final FluidEntry<Fluid> BIOETHANOL = REGISTRATE.fluid("bioethanol");
    public static final FluidEntry<Fluid> SEED_OIL = REGISTRATE.fluid("seed_oil");
    public static final FluidEntry<Fluid> HONEY = REGISTRATE.fluid("honey");

    /** Loads this class, which registers every fluid above. */
    public static void register() {}
}
