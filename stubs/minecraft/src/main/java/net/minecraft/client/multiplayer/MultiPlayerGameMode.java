// Stand-in for the client's side of the game mode: the menu button clicks it would send to the server are kept.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class MultiPlayerGameMode {
	/** Each sent click as {containerId, buttonId}, newest last. */
	public final List<int[]> sentButtonClicks = new ArrayList<>();

	public void handleInventoryButtonClick(int containerId, int buttonId) {
		sentButtonClicks.add(new int[] {containerId, buttonId});
	}
}
