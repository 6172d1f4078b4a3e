/*
 * Serves as the mod's common entry point, which the loader constructs with the mod event bus and
 * container. The constructor hooks the shared registrate to the bus, loads each registry holder
 * class so its static entries register, and registers configs. It then adds listeners that later
 * register entity attributes, capabilities, network payloads, game tests at common setup, and
 * recipes during a data run. asResource and registrate are the helpers the holders use to name and
 * register their entries.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.List;
import java.util.Random;

import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderUnattended;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackInputPacket;
import mod.workling.content.equipment.jetpack.JetpackStatePacket;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlockEntity;
import mod.workling.content.equipment.obsidianGolem.ObsidianGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.foundation.data.WorklingRegistrate;
import mod.workling.foundation.data.recipe.WorklingRecipeProvider;
import mod.workling.foundation.gui.menu.GhostItemSubmitPacket;
import mod.workling.infrastructure.config.AllConfigs;
import mod.workling.infrastructure.gametest.WorklingGameTests;

import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Workling.ID)
public class Workling {

    public static final String ID = "workling";
    public static final Logger LOGGER = LoggerFactory.getLogger("Workling");
    public static final Random RANDOM = new Random();

    // Made before any holder loads: the holders' static fields register through it.
    private static final WorklingRegistrate REGISTRATE = WorklingRegistrate.create(ID);

    public Workling(IEventBus modBus, ModContainer container) {
        // Done first, so the registrate is listening on the mod bus before the holder classes
        // below queue their entries.
        REGISTRATE.registerEventListeners(modBus);

        // Each register call, including the empty ones, loads its holder class; these lines set
        // the order in which those classes load.
        AllCreativeModeTabs.register(modBus);
        AllBlocks.register();
        AllItems.register();
        AllFluids.register();
        AllBlockEntityTypes.register();
        AllEntityTypes.register();
        AllMenuTypes.register();
        AllRecipeTypes.register();
        AllDataComponents.register();
        AllSoundEvents.register();
        AllTags.register();

        // The config is registered against this mod's container, which ties it to the mod id.
        AllConfigs.register(container);
        BuilderUnattended.register(modBus);

        modBus.addListener(EntityAttributeCreationEvent.class, AllEntityTypes::registerEntityAttributes);
        modBus.addListener(RegisterCapabilitiesEvent.class, Workling::registerCapabilities);
        modBus.addListener(RegisterPayloadHandlersEvent.class, Workling::registerPayloads);
        // Game tests are registered at common setup, not in the constructor.
        modBus.addListener(FMLCommonSetupEvent.class, event -> WorklingGameTests.register());
        modBus.addListener(GatherDataEvent.class, Workling::gatherData);
    }

    /** The data run: the recipe generators write into the recipe registry; they give no advancements. */
    private static void gatherData(GatherDataEvent event) {
        // In a data run, the recipe registry is built through the recipe bootstrap, and the
        // consumer given for advancements drops each one it receives.
        event.createDatapackRegistryObjects(new RegistrySetBuilder()
            .add(Registries.RECIPE, recipes -> WorklingRecipeProvider.bootstrap(recipes, (key, advancement) -> {})));
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        LiquidBlazeBurnerBlockEntity.registerCapabilities(event);
        mod.workling.content.processing.basin.BasinBlockEntity.registerCapabilities(event);
        AndesiteGolemChestBlockEntity.registerCapabilities(event);
        BrassArcherGolemChestBlockEntity.registerCapabilities(event);
        NetheriteGolemChestBlockEntity.registerCapabilities(event);
        ObsidianGolemChestBlockEntity.registerCapabilities(event);
        RedstoneGolemChestBlockEntity.registerCapabilities(event);
        mod.workling.content.logistics.chute.ChuteBlockEntity.registerCapabilities(event);
        // The three fuel tank items share one registration method, which is called once for each
        // item.
        for (ItemEntry<FuelTankItem> tank : List.of(AllItems.FUEL_TANK, AllItems.REINFORCED_FUEL_TANK, AllItems.ADVANCED_FUEL_TANK))
            FuelTankItem.registerCapabilities(event, tank.get());
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string "1" is the version label for this set of payloads.
        PayloadRegistrar registrar = event.registrar("1");
        // Payload handlers are called off the main thread, so enqueueWork moves handling onto the
        // main thread before the packet touches the player. The cast holds because playToServer
        // payloads are handled on the server.
        registrar.playToServer(JetpackInputPacket.TYPE, JetpackInputPacket.STREAM_CODEC,
            (packet, context) -> context.enqueueWork(() -> packet.handle((ServerPlayer) context.player())));
        registrar.playToServer(GhostItemSubmitPacket.TYPE, GhostItemSubmitPacket.STREAM_CODEC,
            (packet, context) -> context.enqueueWork(() -> packet.handle((ServerPlayer) context.player())));
        // no client code reads the firing engine, so the client only takes the state
        registrar.playToClient(JetpackStatePacket.TYPE, JetpackStatePacket.STREAM_CODEC, (packet, context) -> {});
    }

    public static Identifier asResource(String path) {
        // For example, asResource("block/seat") gives workling:block/seat.
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    public static WorklingRegistrate registrate() {
        return REGISTRATE;
    }
}
