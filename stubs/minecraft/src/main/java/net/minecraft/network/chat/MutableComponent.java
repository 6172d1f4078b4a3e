// Stand-in for the game's mutable chat component; getString resolves a key through the loaded language.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private final List<ChatFormatting> formats = new ArrayList<>();
	private Integer color;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(String sibling) {
		return append(Component.literal(sibling));
	}

	public MutableComponent withStyle(ChatFormatting... formats) {
		this.formats.addAll(List.of(formats));
		return this;
	}

	public MutableComponent withColor(int color) {
		this.color = color;
		return this;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder();
		if (key == null)
			out.append(text);
		else {
			Object[] shown = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
			// Uses String.format, so a malformed pattern throws here; the game parses only
			// %s-style slots and falls back to the plain text instead.
			out.append(String.format(Language.getInstance().getOrDefault(key), shown));
		}
		siblings.forEach(s -> out.append(s.getString()));
		return out.toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
