/*
 * Keeps a running count of blocks placed per owner UUID as saved data in the overworld, so totals
 * outlast restarts. Callers fetch the one instance through get and raise a count with add, which
 * marks the data dirty so it is written on the next save.
 */
package mod.workling.content.equipment.andesiteGolem;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Blocks placed by builder golems, per owner, kept in the overworld's saved data.
 */
public class BuilderTally extends SavedData {
    /**
     * Stored as a map keyed by UUID strings; decoding wraps the result in a new HashMap so add can
     * merge into it.
     */
    private static final Codec<BuilderTally> CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT)
            .xmap(map -> new BuilderTally(new HashMap<>(map)), tally -> tally.placed);

    public static final SavedDataType<BuilderTally> TYPE = new SavedDataType<>(
            Identifier.parse("workling:builder_golem_tally"),
            (ctx) -> new BuilderTally(new HashMap<>()),
            (ctx) -> CODEC
    );

    private final Map<UUID, Integer> placed;

    private BuilderTally(Map<UUID, Integer> placed) {
        this.placed = placed;
    }

    public static BuilderTally get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int add(UUID owner, int blocks) {
        // merge starts an unseen owner at blocks and otherwise sums, so adding 5 then 3 returns 8.
        int total = this.placed.merge(owner, blocks, Integer::sum);
        this.setDirty();
        return total;
    }
}
