// Stand-in for the game's language table: keys to English text, filled from each mod's lang file.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
	private static final Language INSTANCE = new Language();
	private final Map<String, String> entries = new HashMap<>();

	public static Language getInstance() {
		return INSTANCE;
	}

	public void putAll(Map<String, String> added) {
		entries.putAll(added);
	}

	/** Text laid out for drawing, left to right. */
	public net.minecraft.util.FormattedCharSequence getVisualOrder(net.minecraft.network.chat.Component text) {
		return new net.minecraft.util.FormattedCharSequence(text.getString());
	}

	public boolean has(String key) {
		return entries.containsKey(key);
	}

	public String getOrDefault(String key) {
		return entries.getOrDefault(key, key);
	}
}
