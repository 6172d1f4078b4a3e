package mod.workling.content.equipment.andesiteGolem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Saved set of active builder sites. While a site's chest is not ticking on its own, its chunk
 * (and its helpers' chunks) are held loaded with a ticket and the project is ticked from here.
 */
@EventBusSubscriber
public class BuilderUnattended extends SavedData {
    /** Lifetime of a site's chunk ticket, in ticks. */
    public static final int TICKET_TICKS = 40;

    /**
     * Ticket types are held in a deferred register, so register(modEventBus) must run during mod
     * setup or SITE_TICKET cannot be resolved.
     */
    private static final DeferredRegister<TicketType> TICKETS =
        DeferredRegister.create(Registries.TICKET_TYPE, "workling");

    /** Ticket that keeps a builder site's chunk loaded. */
    public static final DeferredHolder<TicketType, TicketType> SITE_TICKET = TICKETS.register(
        "builder_site",
        () -> new TicketType(TICKET_TICKS, 2));

    /**
     * Call with the mod event bus, not the game bus.
     */
    public static void register(IEventBus modEventBus) {
        TICKETS.register(modEventBus);
    }

    record Site(ResourceKey<Level> dimension, BlockPos chest) {
        static final Codec<Site> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("Dimension").forGetter(Site::dimension),
            BlockPos.CODEC.fieldOf("Chest").forGetter(Site::chest)
        ).apply(instance, Site::new));
    }

    /**
     * Saved as a plain list, and the constructor rebuilds the set from it, so duplicate entries in
     * saved data collapse to one site.
     */
    private static final Codec<BuilderUnattended> CODEC =
        Site.CODEC.listOf().fieldOf("Sites").codec().xmap(BuilderUnattended::new, data -> new ArrayList<>(data.sites));

    public static final SavedDataType<BuilderUnattended> TYPE = new SavedDataType<>(
        Identifier.parse("workling:builder_sites"),
        server -> new BuilderUnattended(List.of()),
        server -> CODEC
    );

    /**
     * Insertion order sets the order sites are driven each tick, and a site is stored only once.
     */
    private final Set<Site> sites = new LinkedHashSet<>();

    /** Number of builder projects ticked unattended since this server started. */
    public static int driven;

    private BuilderUnattended(List<Site> sites) {
        this.sites.addAll(sites);
    }

    public static BuilderUnattended get(MinecraftServer server) {
        // Always stored on the overworld, so one set covers every dimension; that is why each site
        // carries its dimension.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public static void track(ServerLevel level, BlockPos chest, boolean active) {
        var data = get(level.getServer());
        // The chest position is made immutable so that a mutable position cannot later change a
        // key already in the set.
        var site = new Site(level.dimension(), chest.immutable());
        // Marks the data dirty only when the set really changed, so repeating a track call is a
        // no-op.
        if (active ? data.sites.add(site) : data.sites.remove(site)) {
            data.setDirty();
        }
    }

    public static boolean tracked(ServerLevel level, BlockPos chest) {
        return get(level.getServer()).sites.contains(new Site(level.dimension(), chest));
    }

    /** Adds a site ticket (radius 0) on the chunk at pos and loads it if needed. */
    public static void hold(ServerLevel level, BlockPos pos) {
        var chunk = ChunkPos.containing(pos);
        // The ticket lasts TICKET_TICKS, so the chunk stays held only while hold keeps being
        // called, about every tick.
        level.getChunkSource().addTicketWithRadius(SITE_TICKET.get(), chunk, 0);
        if (!level.hasChunk(chunk.x(), chunk.z())) {
            level.getChunk(chunk.x(), chunk.z());
        }
    }

    /** Holds every chunk within radius chunks of pos. */
    public static void hold(ServerLevel level, BlockPos pos, int radius) {
        // Holds a square of (2 * radius + 1)^2 chunks; radius 1 gives 9 and a negative radius
        // gives none. Each step moves one chunk, which is 16 blocks.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                hold(level, pos.offset(dx * 16, 0, dz * 16));
            }
        }
    }

    /**
     * Drives every tracked site whose chest is not ticking on its own; sites whose dimension is
     * gone or whose chest no longer holds a non-helper builder project are dropped.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        var server = event.getServer();
        var data = get(server);
        if (data.sites.isEmpty()) {
            return;
        }
        // Iterates over a copy because sites are removed from the set inside the loop.
        for (var site : new ArrayList<>(data.sites)) {
            ServerLevel level = server.getLevel(site.dimension());
            if (level == null) {
                data.sites.remove(site);
                data.setDirty();
                continue;
            }
            BlockPos pos = site.chest();
            // A chest that already ticks on its own is skipped so it is not ticked twice. Its
            // ticket is not renewed here, so it lapses.
            if (level.shouldTickBlocksAt(pos)) {
                // Already ticking normally; nothing to drive here.
                continue;
            }
            // The chunk is held and loaded before the block entity is read, so the lookup sees the
            // chest.
            hold(level, pos);
            BuilderProject project = level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest && chest.isBuilder()
                ? chest.builder()
                : null;
            // Helper projects are ticked through their builder below, so a helper is never kept as
            // a site of its own.
            if (project == null || project.isHelper()) {
                data.sites.remove(site);
                data.setDirty();
                continue;
            }
            // Hold and tick the helpers' projects before the builder's own.
            for (BlockPos helper : project.helpers) {
                hold(level, helper);
                if (BuilderProject.at(level, helper) instanceof BuilderProject h) {
                    h.tick(level);
                }
            }
            // Counts builder projects only; helpers ticked above are not counted.
            driven++;
            project.tick(level);
        }
    }

}
