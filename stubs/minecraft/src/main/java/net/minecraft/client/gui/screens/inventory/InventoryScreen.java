// Stand-in for the game's inventory screen helpers: nothing is drawn, the entity preview is recorded.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
	public static void renderEntityInInventoryFollowsAngle(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int scale, float offsetY, float angleX, float angleY, LivingEntity entity) {
		graphics.drawn.add("entity " + entity.getType() + " at " + x0 + "," + y0);
	}
}
