// Stand-in for the game's screen of a container menu: the menu's slots placed in a centred image; clicks go to the menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected final T menu;
	protected final Component playerInventoryTitle;
	protected int imageWidth = 176, imageHeight = 166;
	protected int leftPos, topPos;
	protected Slot hoveredSlot;

	protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		super(title);
		this.menu = menu;
		this.playerInventoryTitle = Component.translatable("container.inventory");
	}

	protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
		this(menu, inventory, title);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public T getMenu() {
		return menu;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	/** Called each client tick while the screen is open. */
	protected void containerTick() {
	}

	public void tick() {
		containerTick();
	}

	/** Draws the screen: background, labels, then the tooltip of what the mouse is over. */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		hoveredSlot = slotAt(mouseX, mouseY);
		extractBackground(graphics, mouseX, mouseY, partialTick);
		extractLabels(graphics, mouseX, mouseY);
		extractTooltip(graphics, mouseX, mouseY);
	}

	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
	}

	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
	}

	protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
	}

	/** Whether the mouse is over the rectangle given relative to the image's corner. */
	protected boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
		double mx = mouseX - leftPos, my = mouseY - topPos;
		return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
	}

	private Slot slotAt(double mouseX, double mouseY) {
		for (Slot slot : menu.slots)
			if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY))
				return slot;
		return null;
	}

	/** A click on a slot picks up or puts down (shift: moves across); elsewhere the widgets get it. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		Slot slot = slotAt(event.x(), event.y());
		if (slot != null && minecraft != null && minecraft.player != null) {
			menu.clicked(slot.index, event.button(), event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP, minecraft.player);
			return true;
		}
		return mouseClicked(event.x(), event.y());
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	public boolean keyPressed(KeyEvent input) {
		return false;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
