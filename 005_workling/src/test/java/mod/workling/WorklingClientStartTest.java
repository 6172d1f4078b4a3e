/*
 * A single JUnit test that starts the client loader and checks what Workling's client setup
 * registered. It covers the config screen factory, the golem chest menu screen, the chest block
 * entity renderer, two GUI layers and two entity model layers. Each check reads the table the game
 * itself looks in, so a registration lost at startup fails here.
 */
package mod.workling;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import mod.workling.content.equipment.andesiteGolem.GolemChestRenderer;
import mod.workling.content.equipment.andesiteGolem.GolemOwnerHighlightClient;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemModel;
import mod.workling.content.equipment.iceGolem.IceGolemModels;
import mod.workling.content.equipment.jetpack.JetpackFuelHud;
import mod.workling.infrastructure.gui.WorklingMenuScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

/** Starts as the client; runs in a JVM of its own (surefire reuseForks=false), as the loader starts once per JVM. */
class WorklingClientStartTest {
	@Test
	void clientStartRegistersWorklingsScreensRenderersAndLayers() {
		ModContainer workling = Launcher.launchClient().stream().filter(mod -> mod.getModId().equals(Workling.ID)).findFirst().orElseThrow();
		// The parent screen is null here, since only the created screen's type is checked.
		assertInstanceOf(WorklingMenuScreen.class, workling.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(workling, null));
		assertNotNull(MenuScreens.get(AllMenuTypes.GOLEM_CHEST.get()));
		assertInstanceOf(GolemChestRenderer.class,
				BlockEntityRenderers.get(AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get()).create(new BlockEntityRendererProvider.Context()));
		// assertSame requires the exact overlay objects to be registered under these ids.
		assertSame(JetpackFuelHud.OVERLAY, RegisterGuiLayersEvent.LAYERS.get(Workling.asResource("jetpack_fuel")));
		assertSame(GolemOwnerHighlightClient.OVERLAY, RegisterGuiLayersEvent.LAYERS.get(Workling.asResource("golem_owner_highlight")));
		// Baking both layers checks that their layer definitions were registered.
		assertNotNull(new EntityRendererProvider.Context().bakeLayer(IceGolemModels.ICE_WARRIOR));
		assertNotNull(new EntityRendererProvider.Context().bakeLayer(BrassArcherGolemModel.LAYER));
	}
}
