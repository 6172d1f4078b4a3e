// Stand-in for catnip's screen opener: shows the screen on the client.
package net.createmod.catnip.api.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ScreenOpener {
	public static void open(Screen screen) {
		Minecraft.getInstance().setScreen(screen);
	}
}
