// Stand-in for the game's font: a fixed-width approximation of text size.
package net.minecraft.client.gui;

public class Font {
	public int width(net.minecraft.network.chat.Component text) {
		return width(text.getString());
	}

	public int width(net.minecraft.util.FormattedCharSequence text) {
		return width(text.text());
	}

	/** The text cut to fit the width. */
	public net.minecraft.network.chat.Component substrByWidth(net.minecraft.network.chat.Component text, int maxWidth) {
		String s = text.getString();
		return net.minecraft.network.chat.Component.literal(s.substring(0, Math.min(s.length(), Math.max(0, maxWidth) / 6)));
	}

	public int width(String text) {
		return text.length() * 6;
	}
}
