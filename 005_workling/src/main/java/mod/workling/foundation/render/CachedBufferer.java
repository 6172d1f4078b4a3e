package mod.workling.foundation.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Geometry of partial models, built once per model and block state.
 */
public final class CachedBufferer {

    private record Key(PartialModel model, BlockState state) {
    }

    private static final Map<Key, SuperByteBuffer> CACHE = new ConcurrentHashMap<>();

    private CachedBufferer() {
    }

    /** No model files are baked here, so a partial's geometry holds no vertices. */
    public static SuperByteBuffer partial(PartialModel model, BlockState state) {
        return CACHE.computeIfAbsent(new Key(model, state), key -> new SuperByteBuffer(List.of()));
    }
}
