package mod.workling.content.equipment.jetpack;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.fluids.FluidStack;

/** A small bar left of the hotbar showing how full the fitted fuel tank is, drawn whenever a jetpack with a tank
 *  is worn.
 *
 *  <p>The fill is green, yellow below half and red below a fifth; three notches mark the quarters. The bar moves
 *  further left when the offhand slot or the hotbar attack indicator takes that side.
 */
public final class JetpackFuelHud {
    private JetpackFuelHud() {}

    public static final GuiLayer OVERLAY = JetpackFuelHud::render;

    /** Size of the bar in pixels, border included. */
    public static final int WIDTH = 7;
    public static final int HEIGHT = 22;
    /** Clearance between the hotbar's left edge and the bar. */
    public static final int GAP = 3;

    public static final float YELLOW_BELOW = 0.5F;
    public static final float RED_BELOW = 0.2F;

    public static final int BORDER = 0xFF000000;
    public static final int BACKGROUND = 0xFF3A3A3A;
    public static final int SHINE = 0x40FFFFFF;
    public static final int GREEN = 0xFF6FCB2C;
    public static final int YELLOW = 0xFFE8B425;
    public static final int RED = 0xFFD8432B;
    public static final int NOTCH = 0x60000000;

    /** @param guiGraphics draw surface of the frame currently composed by the client.
     *  @param deltaTracker frame interpolation tracker, unused because the bar only depends on the tank's state. */
    private static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null || minecraft.gui.hud.isHidden() || player.isSpectator()) {
            return;
        }
        // Jetpack.tank is empty unless a jetpack with a fitted tank is worn
        ItemStack tank = Jetpack.tank(player);
        if (tank.isEmpty()) {
            return;
        }
        FluidStack fuel = FuelTankItem.fuel(tank);
        // The fill fraction is clamped to 0..1, so an over-full tank draws a full bar.
        float level = Math.clamp((float) fuel.getAmount() / FuelTankItem.capacity(tank), 0F, 1F);

        int xCenter = guiGraphics.guiWidth() / 2;
        // The vanilla hotbar is 182 px wide and centred, so its left edge is 91 px left of centre.
        int left = xCenter - 91;

        HumanoidArm offArm = player.getMainArm().getOpposite();
        if (!player.getOffhandItem().isEmpty() && offArm == HumanoidArm.LEFT) {
            // The offhand slot, drawn left of the hotbar when the off arm is left, takes 29 px.
            left -= 29;
        }
        // With the main arm on the left, the hotbar attack indicator sits left of the hotbar and
        // takes 22 px.
        if (offArm == HumanoidArm.RIGHT
            && minecraft.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR) {
            left -= 22;
        }

        int x = left - GAP - WIDTH;
        // The bar is as tall as the hotbar and sits flush with the bottom of the screen.
        int y = guiGraphics.guiHeight() - HEIGHT;
        guiGraphics.fill(x, y, x + WIDTH, y + HEIGHT, BORDER);
        guiGraphics.fill(x + 1, y + 1, x + WIDTH - 1, y + HEIGHT - 1, BACKGROUND);

        int inner = HEIGHT - 2;
        // The inner bar is 20 px, so 40% fuel fills 8 px.
        int filled = Math.round(inner * level);
        // Any fuel at all shows at least one pixel, so a nearly empty tank never looks empty.
        if (filled == 0 && fuel.getAmount() > 0) {
            filled = 1;
        }
        if (filled > 0) {
            int color = level < RED_BELOW ? RED : level < YELLOW_BELOW ? YELLOW : GREEN;
            int top = y + 1 + inner - filled;
            guiGraphics.fill(x + 1, top, x + WIDTH - 1, y + HEIGHT - 1, color);
            guiGraphics.fill(x + 1, top, x + 2, y + HEIGHT - 1, SHINE);
        }
        for (int q = 1; q < 4; q++) {
            // The notches sit 5, 10 and 15 px above the inner bottom and are 2 px wide on the left
            // side.
            int my = y + 1 + inner - Math.round(inner * q / 4.0F);
            guiGraphics.fill(x + 1, my, x + 3, my + 1, NOTCH);
        }
    }
}
