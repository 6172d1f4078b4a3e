// Stand-in for the game's keyboard handler: holds the clipboard text.
package net.minecraft.client;

public class KeyboardHandler {
	private String clipboard = "";

	public void setClipboard(String text) {
		clipboard = text;
	}
}
