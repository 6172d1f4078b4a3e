// Stand-in for the game's widget: bounds, message, tooltip and whether it is active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public boolean active = true;
	public boolean visible = true;
	protected int x, y, width, height;
	protected Component message;
	private Tooltip tooltip;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** Runs the widget's action when it is clicked while active. */
	public boolean mouseClicked(double mouseX, double mouseY) {
		if (!active || !isMouseOver(mouseX, mouseY))
			return false;
		onClick();
		return true;
	}

	protected void onClick() {
	}
}
