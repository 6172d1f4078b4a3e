// Stand-in for the game's client: the screen shown and the window size screens are laid out in.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final Font font = new Font();
	public Screen screen;
	/** The level the client shows; null when no world is open. */
	public Level level;
	/** The player the user controls; null when no world is open. */
	public net.minecraft.client.player.LocalPlayer player;
	public final Options options = new Options();
	public final net.minecraft.client.gui.Gui gui = new net.minecraft.client.gui.Gui();
	/** What the crosshair points at; null when nothing is aimed at. */
	public net.minecraft.world.phys.HitResult hitResult;
	/** The scaled size of the window screens are laid out in. */
	private static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	public net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
	private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();

	public net.minecraft.client.sounds.SoundManager getSoundManager() {
		return soundManager;
	}

	private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
	private final net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();

	public net.minecraft.client.resources.model.ModelManager getModelManager() {
		return modelManager;
	}

	public net.minecraft.client.color.block.BlockColors getBlockColors() {
		return blockColors;
	}

	/** The connection to a server; null while not connected. */
	public net.minecraft.client.multiplayer.ClientPacketListener connection;

	public net.minecraft.client.multiplayer.ClientPacketListener getConnection() {
		return connection;
	}

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null)
			screen.init(this, GUI_WIDTH, GUI_HEIGHT);
	}

	public void setScreenAndShow(Screen screen) {
		setScreen(screen);
	}

	public boolean shouldEntityAppearGlowing(Entity entity) {
		return entity.isCurrentlyGlowing();
	}
}
