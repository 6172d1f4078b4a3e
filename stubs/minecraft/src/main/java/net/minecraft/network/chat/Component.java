// Stand-in for the game's chat component: literal text or a translation key with its arguments.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	/** A new component that shows this one; styles added to it leave this one alone. */
	default MutableComponent copy() {
		return empty().append(this);
	}

	default net.minecraft.util.FormattedCharSequence getVisualOrderText() {
		return new net.minecraft.util.FormattedCharSequence(getString());
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}
}
