/*
 * Declares the mod's entity types through Registrate and keeps each one as a static EntityEntry.
 * Each field runs contraption or register, which set the tracking range, the update interval,
 * velocity syncing, no loot table, per-type properties, fire immunity and a renderer. The field's
 * own chain then adds extras such as a visual, a spawn egg or an English name, and finishes with
 * register(). Calling the empty register() method loads the class, which runs every field
 * initializer in declaration order. registerEntityAttributes later reads those entries through
 * get(), so it only works once registration has produced the types.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.EntityEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import mod.workling.content.contraptions.AbstractContraptionEntity;
import mod.workling.content.contraptions.ControlledContraptionEntity;
import mod.workling.content.contraptions.OrientedContraptionEntity;
import mod.workling.content.contraptions.actors.seat.SeatEntity;
import mod.workling.content.contraptions.gantry.GantryContraptionEntity;
import mod.workling.content.contraptions.glue.SuperGlueEntity;
import mod.workling.content.contraptions.glue.SuperGlueRenderer;
import mod.workling.content.contraptions.render.ContraptionEntityRenderer;
import mod.workling.content.contraptions.render.ContraptionVisual;
import mod.workling.content.contraptions.render.OrientedContraptionEntityRenderer;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.FarmerGolem;
import mod.workling.content.equipment.andesiteGolem.LumberjackGolem;
import mod.workling.content.equipment.andesiteGolem.MinerGolem;
import mod.workling.content.equipment.andesiteGolem.NautilusAbyssalGolem;
import mod.workling.content.equipment.andesiteGolem.RancherGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemRenderer;
import mod.workling.content.equipment.blueprint.BlueprintEntity;
import mod.workling.content.equipment.blueprint.BlueprintRenderer;
import mod.workling.content.equipment.boat.AndesitePlatedBoatRenderer;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolemRenderer;
import mod.workling.content.equipment.iceGolem.IceGolemRenderers;
import mod.workling.content.equipment.iceGolem.IceShard;
import mod.workling.content.equipment.iceGolem.IceShardRenderer;
import mod.workling.content.equipment.iceGolem.IceWarriorGolem;
import mod.workling.content.equipment.iceGolem.IceWorkerGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemRenderer;
import mod.workling.content.equipment.obsidianGolem.ObsidianGolem;
import mod.workling.content.equipment.potatoCannon.LegacyPotatoProjectileEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemRenderer;
import mod.workling.content.logistics.box.PackageEntity;
import mod.workling.content.logistics.box.PackageRenderer;
import mod.workling.content.logistics.box.PackageVisual;
import mod.workling.foundation.data.WorklingEntityBuilder;

import net.createmod.catnip.api.lang.Lang;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Static holder only. Entries are created as the class initializes, so field order is the order in
 * which builders reach Registrate.
 */
public class AllEntityTypes {

    /**
     * Moving contraptions track within 5 chunks, sync every 3 ticks and send velocity. The two
     * contraption entries below track farther (20 and 10) but sync only every 40 ticks, without
     * velocity.
     */
    public static final EntityEntry<OrientedContraptionEntity> ORIENTED_CONTRAPTION = contraption("contraption",
            OrientedContraptionEntity::new, () -> OrientedContraptionEntityRenderer::new, 5, 3, true)
        .visual(() -> ContraptionVisual::new)
        .register();
    /**
     * Same renderer and visual as gantry contraptions, but with twice the gantry's tracking range.
     */
    public static final EntityEntry<ControlledContraptionEntity> CONTROLLED_CONTRAPTION = contraption("stationary_contraption",
            ControlledContraptionEntity::new, () -> ContraptionEntityRenderer::new, 20, 40, false)
        .visual(() -> ContraptionVisual::new)
        .register();

    public static final EntityEntry<GantryContraptionEntity> GANTRY_CONTRAPTION = contraption("gantry_contraption",
            GantryContraptionEntity::new, () -> ContraptionEntityRenderer::new, 10, 40, false)
        .visual(() -> ContraptionVisual::new)
        .register();

    /**
     * An update interval of Integer.MAX_VALUE means periodic position updates effectively never
     * come due. SuperGlueEntity::build is applied after the shared tracking and loot settings.
     */
    public static final EntityEntry<SuperGlueEntity> SUPER_GLUE = register("super_glue", SuperGlueEntity::new,
            () -> SuperGlueRenderer::new, MobCategory.MISC, 10, Integer.MAX_VALUE, false, true, SuperGlueEntity::build)
        .register();

    /**
     * Uses the same tracking, interval and fire-immunity pattern as super glue, with
     * BlueprintEntity::build adding its own properties.
     */
    public static final EntityEntry<BlueprintEntity> CRAFTING_BLUEPRINT = register("crafting_blueprint",
            BlueprintEntity::new, () -> BlueprintRenderer::new, MobCategory.MISC, 10, Integer.MAX_VALUE, false, true, BlueprintEntity::build)
        .register();

    /**
     * A 0.25 by 0.25 hitbox. It syncs every 20 ticks with velocity, within a 4-chunk range, and is
     * not fire immune.
     */
    public static final EntityEntry<LegacyPotatoProjectileEntity> POTATO_PROJECTILE =
        register("potato_projectile", LegacyPotatoProjectileEntity::new, () -> LegacyPotatoProjectileEntity.Renderer::new,
            MobCategory.MISC, 4, 20, true, false, b -> b.sized(.25f, .25f))
        .register();

    /**
     * Seats follow the glue pattern: effectively no periodic updates, fire immune, and extra
     * settings from SeatEntity::build.
     */
    public static final EntityEntry<SeatEntity> SEAT = register("seat", SeatEntity::new,
            () -> SeatEntity.Render::new, MobCategory.MISC, 5, Integer.MAX_VALUE, false, true, SeatEntity::build)
        .register();

    /**
     * Every golem below shares a 0.49 wide, 0.98 tall hitbox with eyes at 0.8125. The spawnEgg
     * chain gets an empty model generator, so no item model is written for the egg, and build()
     * returns to the entity builder before register().
     */
    public static final EntityEntry<AndesiteGolem> ANDESITE_GOLEM = register("andesite_golem", AndesiteGolem::new,
            () -> context -> new AndesiteGolemRenderer(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Crafter Golem Spawn Egg")
        .build()
        .register();

    /**
     * The same hitbox as the andesite golem, but drawn by a variant renderer from
     * AndesiteGolemRenderer.farmer.
     */
    public static final EntityEntry<FarmerGolem> FARMER_GOLEM = register("farmer_golem", FarmerGolem::new,
            () -> context -> AndesiteGolemRenderer.farmer(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Farmer Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<LumberjackGolem> LUMBERJACK_GOLEM = register("lumberjack_golem", LumberjackGolem::new,
            () -> context -> AndesiteGolemRenderer.lumberjack(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Lumberjack Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<MinerGolem> MINER_GOLEM = register("miner_golem", MinerGolem::new,
            () -> context -> AndesiteGolemRenderer.miner(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Miner Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<RancherGolem> RANCHER_GOLEM = register("rancher_golem", RancherGolem::new,
            () -> context -> AndesiteGolemRenderer.rancher(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Rancher Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<BuilderGolem> BUILDER_GOLEM = register("builder_golem", BuilderGolem::new,
            () -> context -> AndesiteGolemRenderer.builder(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Builder Golem Spawn Egg")
        .build()
        .register();
    /**
     * Registered with the shared golem settings, while its attributes come from
     * NautilusAbyssalGolem.createAttributes rather than the andesite set.
     */
    public static final EntityEntry<NautilusAbyssalGolem> NAUTILUS_ABYSSAL_GOLEM = register("nautilus_abyssal_golem", NautilusAbyssalGolem::new,
            () -> context -> AndesiteGolemRenderer.nautilusAbyssal(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Nautilus Abyssal Golem Spawn Egg")
        .build()
        .register();
    /**
     * Renderer is built directly by the DeliveryGolemRenderer constructor rather than by an
     * AndesiteGolemRenderer factory.
     */
    public static final EntityEntry<DeliveryGolem> DELIVERY_GOLEM = register("delivery_golem", DeliveryGolem::new,
            () -> DeliveryGolemRenderer::new, MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Delivery Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<NetheriteGolem> NETHERITE_GOLEM = register("netherite_golem", NetheriteGolem::new,
            () -> context -> new NetheriteGolemRenderer(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Netherite Warrior Golem Spawn Egg")
        .build()
        .register();
    /**
     * Shares NetheriteGolemRenderer through its obsidian factory but registers its own attributes
     * below.
     */
    public static final EntityEntry<ObsidianGolem> OBSIDIAN_GOLEM = register("obsidian_golem", ObsidianGolem::new,
            () -> context -> NetheriteGolemRenderer.obsidian(context), MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                    .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Obsidian Warrior Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<BrassArcherGolem> BRASS_ARCHER_GOLEM = register("brass_archer_golem", BrassArcherGolem::new,
            () -> BrassArcherGolemRenderer::new, MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Brass Archer Golem Spawn Egg")
        .build()
        .register();
    /**
     * IceGolemRenderers supplies one renderer method per ice golem kind: worker here and warrior
     * for the next entry.
     */
    public static final EntityEntry<IceWorkerGolem> ICE_WORKER_GOLEM = register("ice_worker_golem", IceWorkerGolem::new,
            () -> IceGolemRenderers::worker, MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Ice Worker Golem Spawn Egg")
        .build()
        .register();
    public static final EntityEntry<IceWarriorGolem> ICE_WARRIOR_GOLEM = register("ice_warrior_golem", IceWarriorGolem::new,
            () -> IceGolemRenderers::warrior, MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Ice Warrior Golem Spawn Egg")
        .build()
        .register();
    /**
     * Same 0.25 cube and 4-chunk range as the potato projectile, but it syncs twice as often:
     * every 10 ticks instead of 20.
     */
    public static final EntityEntry<IceShard> ICE_SHARD = register("ice_shard", IceShard::new,
            () -> IceShardRenderer::new, MobCategory.MISC, 4, 10, true, false, b -> b.sized(.25f, .25f))
        .register();

    /**
     * The egg's English name differs from the registry id "redstone_golem", so datagen output and
     * code names do not match.
     */
    public static final EntityEntry<RedstoneGolem> REDSTONE_GOLEM = register("redstone_golem", RedstoneGolem::new,
            () -> RedstoneGolemRenderer::new, MobCategory.MISC, 10, 3, true, false,
            builder -> builder.sized(0.49F, 0.98F)
                .eyeHeight(0.8125F))
        .spawnEgg()
        .model(() -> (p, m) -> {})
        .lang("Stocker Golem Spawn Egg")
        .build()
        .register();

    /**
     * Builds a plain Boat and hands it a supplier of the plated boat item instead of the item
     * itself. Uses a 1.375 by 0.5625 hitbox with the eye at 0.5625, and gets no spawn egg.
     */
    public static final EntityEntry<Boat> ANDESITE_PLATED_BOAT = register("andesite_plated_boat", (type, level) -> new Boat(type, level, AllItems.ANDESITE_PLATED_BOAT::get), () -> AndesitePlatedBoatRenderer::new, MobCategory.MISC, 10, 3, true, false, builder -> builder.sized(1.375F, 0.5625F).eyeHeight(0.5625F)).lang("Andesite-Plated Boat").register();

    /**
     * The only entry whose visual call passes an extra true argument. PackageEntity::build adds
     * its size or other properties after the shared ones.
     */
    public static final EntityEntry<PackageEntity> PACKAGE = register("package", PackageEntity::new, () -> PackageRenderer::new,
            MobCategory.MISC, 10, 3, true, false, PackageEntity::build).visual(() -> PackageVisual::new, true).register();

    /**
     * Wraps register with the fixed settings all three contraption kinds share: MISC category,
     * fire immune, AbstractContraptionEntity::build. It also adds the TELEPORTING_NOT_SUPPORTED
     * tag. The result is cast back to WorklingEntityBuilder so callers can chain visual before
     * registering.
     */
    private static <T extends Entity> WorklingEntityBuilder<T, ?> contraption(String name, EntityType.EntityFactory<T> factory,
                                                                              NonNullSupplier<NonNullFunction<EntityRendererProvider.Context, EntityRenderer<? super T, ?>>> renderer, int range, int updateFrequency, boolean sendVelocity) {
        return (WorklingEntityBuilder<T, ?>) register(name, factory, renderer, MobCategory.MISC, range, updateFrequency, sendVelocity, true, AbstractContraptionEntity::build).tag(Tags.EntityTypes.TELEPORTING_NOT_SUPPORTED);
    }

    /**
     * The body is empty on purpose. Calling it forces this class to initialize, which is what
     * actually registers every field above.
     */
    public static void register() {}

    /**
     * Property consumers are added in a fixed order: tracking and sync settings, then no loot
     * table, then the caller's propertyBuilder, then fire immunity. A propertyBuilder that sets
     * the tracking values therefore overrides the first block. The renderer is kept behind a
     * supplier, so the renderer function is only obtained when Registrate requests it.
     */
    private static <T extends Entity> WorklingEntityBuilder<T, ?> register(String name, EntityType.EntityFactory<T> factory,
                                                                           NonNullSupplier<NonNullFunction<EntityRendererProvider.Context, EntityRenderer<? super T, ?>>> renderer,
                                                                           MobCategory group, int range, int updateFrequency, boolean sendVelocity, boolean immuneToFire, NonNullConsumer<EntityType.Builder<T>> propertyBuilder) {
        String id = Lang.asId(name);
        return (WorklingEntityBuilder<T, ?>) Workling.registrate().entity(id, factory, group)
                .properties(b -> b.setTrackingRange(range)
                        .setUpdateInterval(updateFrequency)
                        .setShouldReceiveVelocityUpdates(sendVelocity))
                .properties(b -> b.noLootTable())
                .properties(propertyBuilder)
                .properties(b -> {
                    // Only contraptions, glue, blueprints and seats pass true. Every golem,
                    // projectile, the boat and the package stay vulnerable to fire.
                    if (immuneToFire) {
                        b.fireImmune();
                    }
                })
                .renderer(renderer);
    }

    /**
     * Gives each golem type and the package the attribute set it needs, keyed by the registered
     * type. Because get() is called on each entry, this must run after registration, on the
     * attribute creation event. Contraptions, glue, blueprints, seats, projectiles and the boat
     * get no attributes here.
     */
    public static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(PACKAGE.get(), PackageEntity.createPackageAttributes().build());
        event.put(ANDESITE_GOLEM.get(), AndesiteGolem.createAttributes().build());
        // Farmer, lumberjack, rancher and miner golems reuse the andesite golem's attributes
        // unchanged.
        event.put(FARMER_GOLEM.get(), AndesiteGolem.createAttributes().build());
        event.put(LUMBERJACK_GOLEM.get(), AndesiteGolem.createAttributes().build());
        event.put(RANCHER_GOLEM.get(), AndesiteGolem.createAttributes().build());
        event.put(MINER_GOLEM.get(), AndesiteGolem.createAttributes().build());
        // The builder golem alone adds SAFE_FALL_DISTANCE 3.5 on top of the andesite set, so it
        // can fall up to 3.5 blocks before taking fall damage.
        event.put(BUILDER_GOLEM.get(), AndesiteGolem.createAttributes().add(Attributes.SAFE_FALL_DISTANCE, 3.5).build());
        event.put(NAUTILUS_ABYSSAL_GOLEM.get(), NautilusAbyssalGolem.createAttributes().build());
        event.put(NETHERITE_GOLEM.get(), NetheriteGolem.createAttributes().build());
        event.put(OBSIDIAN_GOLEM.get(), ObsidianGolem.createAttributes().build());
        event.put(DELIVERY_GOLEM.get(), DeliveryGolem.createAttributes().build());
        event.put(BRASS_ARCHER_GOLEM.get(), BrassArcherGolem.createAttributes().build());
        // The ice worker borrows the andesite worker attributes, and the ice warrior on the next
        // line borrows the brass archer's. Neither ice golem has its own createAttributes here.
        event.put(ICE_WORKER_GOLEM.get(), AndesiteGolem.createAttributes().build());
        event.put(ICE_WARRIOR_GOLEM.get(), BrassArcherGolem.createAttributes().build());
        event.put(REDSTONE_GOLEM.get(), RedstoneGolem.createAttributes().build());
    }
}
