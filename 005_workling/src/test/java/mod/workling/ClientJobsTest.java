/*
 * JUnit tests that start the client once and check two of Workling's client features. The first is
 * the mod menu built by the config screen factory. The second is the glow and owner overlay for a
 * golem whose chest has another owner. The golem test sets the client level, player and hit result
 * directly and posts a client tick. It then calls the glow mixin's handler through reflection and
 * renders the owner layer into a graphics object that records what it draws.
 */
package mod.workling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.foundation.mixin.client.MinecraftForeignGlowMixin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Starts as the client, in a JVM of its own. */
class ClientJobsTest {
	static final Minecraft MC = Minecraft.getInstance();
	/**
	 * Workling's container, found in start among the loaded mods; orElseThrow fails the whole
	 * class if Workling is not among them.
	 */
	static ModContainer workling;

	@BeforeAll
	static void start() {
		workling = Launcher.launchClient().stream().filter(mod -> mod.getModId().equals(Workling.ID)).findFirst().orElseThrow();
	}

	@Test
	void modMenuOpensFromTheConfigFactoryWithItsButtonsAndEscapeGoesBack() {
		// Set as the current screen before the menu, so the menu has a screen to return to.
		Screen parent = new Screen(Component.literal("mods")) {
		};
		MC.setScreen(parent);
		Screen menu = workling.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(workling, parent);
		MC.setScreen(menu);
		List<String> buttons = menu.children().stream().map(button -> button.getMessage().getString()).toList();
		assertEquals(List.of("Configure Workling", "Support Workling", "Return"), buttons);
		// The first button, Configure Workling, is expected to be inactive.
		assertFalse(menu.children().get(0).active);
		// Escape must be consumed by the menu, which cancels the event, and must leave the parent
		// as the current screen.
		assertTrue(NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(menu, new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0))).isCanceled());
		assertSame(parent, MC.screen);
	}

	@Test
	void anotherPlayersGolemGlowsAndItsOwnerIsShown() throws Exception {
		Level level = new Level(true);
		MC.level = level;
		MC.player = new LocalPlayer(level);
		BlockPos chestPos = new BlockPos(0, 64, 0);
		level.setBlock(chestPos, AllBlocks.ANDESITE_GOLEM_CHEST.getDefaultState(), 3);
		((AndesiteGolemChestBlockEntity) level.getBlockEntity(chestPos)).setOwner(UUID.randomUUID());
		AndesiteGolem golem = AllEntityTypes.ANDESITE_GOLEM.get().create(level);
		golem.setChest(chestPos);
		// The golem is set as the looked-at entity, and a client tick is posted before the glow
		// and overlay checks.
		MC.hitResult = new EntityHitResult(golem);
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());

		// the mixin at the head of Minecraft.shouldEntityAppearGlowing
		assertTrue(glowing(golem));
		// The local player itself must not glow.
		assertFalse(glowing(MC.player));
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		RegisterGuiLayersEvent.LAYERS.get(Workling.asResource("golem_owner_highlight")).render(graphics, null);
		// The layer must record exactly two draws, in order: the warriors texture, then the text
		// "?".
		assertEquals(List.of("workling:textures/gui/golem_chest/warriors.png", "?"), graphics.drawn);
	}

	static boolean glowing(Entity entity) throws Exception {
		// Looks up the mixin's handler by its name and parameter types; a rename of the handler
		// makes this throw NoSuchMethodException.
		Method handler = MinecraftForeignGlowMixin.class.getDeclaredMethod("workling$foreignGolemGlows", Entity.class, CallbackInfoReturnable.class);
		handler.setAccessible(true);
		// The second argument marks the callback cancellable, so the handler can set a return
		// value.
		CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>("shouldEntityAppearGlowing", true);
		handler.invoke(new MinecraftForeignGlowMixin(), entity, callback);
		// A cancelled callback carries the handler's answer; otherwise the check falls through to
		// Minecraft's own shouldEntityAppearGlowing, as it would if the injection let the method
		// run.
		return callback.isCancelled() ? callback.getReturnValue() : MC.shouldEntityAppearGlowing(entity);
	}
}
