// Stand-in for the game's screen that asks before opening a link; its answer goes to the callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.net.URI;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
	private final BooleanConsumer callback;
	private final URI uri;

	public ConfirmLinkScreen(BooleanConsumer callback, URI uri, boolean trusted) {
		super(Component.translatable("chat.link.confirmTrusted"));
		this.callback = callback;
		this.uri = uri;
	}

	public void answer(boolean open) {
		callback.accept(open);
	}
}
