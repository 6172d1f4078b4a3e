// Stand-in for the game's text field: a line of text the focused field takes typed keys into.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	/** The key code of backspace. */
	static final int BACKSPACE = 259;
	private String value = "";
	private int maxLength = 32;
	private boolean focused, bordered = true;
	private Component hint;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (responder != null)
			responder.accept(value);
	}

	/**
	 * Only backspace is handled here, dropping the last character; the game's field also takes
	 * arrows, delete and clipboard keys.
	 */
	public boolean keyPressed(KeyEvent input) {
		if (!focused || input.key() != BACKSPACE || value.isEmpty())
			return false;
		setValue(value.substring(0, value.length() - 1));
		return true;
	}

	/**
	 * Unlike the game's field, text already longer than the new limit is not cut.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	@Override
	protected void onClick() {
		focused = true;
	}
}
