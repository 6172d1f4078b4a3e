package mod.workling;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

/**
 * Models drawn apart from any block state.
 */
public class AllPartialModels {

    public static final PartialModel BUILDER_PLAQUE_MASTER = block("builder_plaque_master");
    public static final PartialModel BUILDER_PLAQUE_HELPER = block("builder_plaque_helper");

    private static PartialModel block(String path) {
        return PartialModel.of(Workling.asResource("block/" + path));
    }

    /** Loads this class. */
    public static void init() {}
}
