// Stand-in for the game's world: block states, block entities and entities in memory.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class class_1937 implements class_4538 {
    public final boolean field_9236;
    public final Random field_9229 = new Random();
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Sets the state and makes a new block entity if its block has one. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        states.put(pos, state);
        blockEntities.remove(pos);
        if (state.method_26204().blockEntity != null) blockEntities.put(pos, state.method_26204().blockEntity.get());
        return true;
    }

    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    /** Tells clients of a block change: there are none here. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** Game events have no listeners here. */
    public void method_32888(class_1297 entity, class_5712 event, class_2338 pos) {
    }

    /** The stand-in plays no sound. */
    public void method_8449(class_1657 player, class_1297 entity, class_3414 sound, class_3419 category, float volume, float pitch) {
    }
}
