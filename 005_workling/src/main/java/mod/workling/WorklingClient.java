/*
 * Client-only entry point, constructed by the loader on the physical client with the mod bus and
 * container. It loads the partial models and installs the config screen. On the mod bus it listens
 * for registration events: HUD layers, model layer definitions, the golem chest renderer and the
 * golem chest screen. On the game bus it listens for events that recur during play: each client
 * tick, logging out, and the level render stage after opaque blocks. The client state kept by
 * StockKeeperLinks is reset each time the player logs out.
 */
package mod.workling;

import mod.workling.content.equipment.andesiteGolem.BuilderNetworkClient;
import mod.workling.content.equipment.andesiteGolem.GolemChestRenderer;
import mod.workling.content.equipment.andesiteGolem.GolemChestScreen;
import mod.workling.content.equipment.andesiteGolem.GolemFamilyModels;
import mod.workling.content.equipment.andesiteGolem.GolemOwnerHighlightClient;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemModel;
import mod.workling.content.equipment.iceGolem.IceGolemModels;
import mod.workling.content.equipment.jetpack.JetpackFuelHud;
import mod.workling.content.equipment.obsidianGolem.ObsidianWarriorModel;
import mod.workling.content.logistics.stockTicker.StockKeeperLinkHandler;
import mod.workling.content.logistics.stockTicker.StockKeeperLinks;
import mod.workling.content.schematics.client.SchematicPreview;
import mod.workling.content.schematics.client.SchematicRenderer;
import mod.workling.infrastructure.gui.WorklingMenuScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** The client half of the mod: screens, renderers, model layers, HUD layers, client ticks and level render steps. */
@Mod(value = Workling.ID, dist = Dist.CLIENT)
public class WorklingClient {

    public WorklingClient(IEventBus modBus, ModContainer container) {
        // Forces the class to load, so its static partial models are created while the mod is
        // being constructed.
        AllPartialModels.init();
        // The factory receives the screen that opened it, which WorklingMenuScreen is built with.
        container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new WorklingMenuScreen(parent));

        modBus.addListener(RegisterGuiLayersEvent.class, event -> {
            // Both layers go above all others, and the golem owner highlight is registered second,
            // so it sits above the jetpack fuel display.
            event.registerAboveAll(Workling.asResource("jetpack_fuel"), JetpackFuelHud.OVERLAY);
            event.registerAboveAll(Workling.asResource("golem_owner_highlight"), GolemOwnerHighlightClient.OVERLAY);
        });
        modBus.addListener(EntityRenderersEvent.RegisterLayerDefinitions.class, event -> {
            // Both helpers get the event's registration method and add their own layer definitions
            // through it.
            IceGolemModels.register(event::registerLayerDefinition);
            GolemFamilyModels.register(event::registerLayerDefinition);
            event.registerLayerDefinition(BrassArcherGolemModel.LAYER, BrassArcherGolemModel::createBodyLayer);
            event.registerLayerDefinition(ObsidianWarriorModel.LAYER, ObsidianWarriorModel::createBodyLayer);
        });
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
            event -> event.registerBlockEntityRenderer(AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get(), GolemChestRenderer::new));
        modBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(AllMenuTypes.GOLEM_CHEST.get(), GolemChestScreen::new));

        // Runs once after every client tick, always calling the three updates in this order.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            StockKeeperLinkHandler.tick();
            BuilderNetworkClient.tick();
            GolemOwnerHighlightClient.tick();
        });
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> StockKeeperLinks.resetClient());
        // the held blueprint's preview, drawn in the pass after the level's solid blocks
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.AfterOpaqueBlocks.class, event -> {
            SchematicPreview.submitHeld(event.getPoseStack(), event.getSubmitNodeCollector(), event.getCamera());
            // Runs after the held blueprint's preview has been submitted, in the same render
            // stage.
            SchematicRenderer.drawPending(event.getRenderPass());
        });
    }
}
