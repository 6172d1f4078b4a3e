package mod.workling.content.equipment.andesiteGolem;

import java.util.UUID;

import mod.workling.Workling;

import net.createmod.catnip.api.client.outliner.Outliner;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.gui.GuiLayer;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/**
 * Client side of the foreign golem highlight: when the player aims at another player's golem or
 * its chest, the chest is outlined in orange and the owner's name is shown below the crosshair.
 */
public final class GolemOwnerHighlightClient {
    private GolemOwnerHighlightClient() {}

    private static final String OUTLINE_KEY = "workling_foreign_golem_chest";
    public static final float OUTLINE_WIDTH = 0.0625F;
    private static final Identifier LOCK = Workling.asResource("textures/gui/golem_chest/warriors.png");
    private static final int LOCK_U = 340;
    private static final int LOCK_V = 120;
    private static final int LOCK_W = 15;
    private static final int LOCK_H = 16;
    private static final int ICON = 9;
    private static final int BELOW_CROSSHAIR = 10;

    @Nullable
    private static Component ownerName;

    /** Refresh the highlighted golem, the owner name and the chest outline for this frame. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Cleared every frame, so the glow and name disappear as soon as the aim moves away.
        GolemOwnerHighlight.golem = null;
        ownerName = null;
        if (mc.level == null || mc.player == null) return;

        AndesiteGolemChestBlockEntity chest = null;
        Entity golem = null;
        // Aiming at a golem: look up its chest; aiming at a chest: look up its golem.
        HitResult hit = mc.hitResult;
        // Aiming at a golem whose chest is not loaded leaves chest null, so nothing is
        // highlighted.
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof AndesiteGolem g) {
            golem = g;
            BlockPos home = g.getChestPos();
            if (home != null && mc.level.getBlockEntity(home) instanceof AndesiteGolemChestBlockEntity be) {
                chest = be;
            }
        } else if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK
                && mc.level.getBlockEntity(blockHit.getBlockPos()) instanceof AndesiteGolemChestBlockEntity be) {
            chest = be;
            UUID id = be.getGolemId();
            // The golem may not be loaded. The chest is still outlined, but no entity glows.
            golem = id == null ? null : mc.level.getEntity(id);
        }
        // Unowned chests and the player's own chests are never highlighted.
        if (chest == null || chest.getOwner() == null || chest.getOwner().equals(mc.player.getUUID())) return;

        GolemOwnerHighlight.golem = golem;
        ownerName = Component.literal(name(mc, chest)).withStyle(ChatFormatting.RED);
        Outliner.getInstance()
                .showAABB(OUTLINE_KEY, new AABB(chest.getBlockPos()).inflate(1 / 64.0), 2)
                .colored(GolemOwnerHighlight.ORANGE)
                .lineWidth(OUTLINE_WIDTH);
    }

    /** Owner's current name (online) or the one captured at placement time. */
    private static String name(Minecraft mc, AndesiteGolemChestBlockEntity chest) {
        // Without a connection, or when the owner is offline, the name stored on the chest is
        // used.
        PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(chest.getOwner());
        if (info != null) return info.getProfile().name();
        // Shows "?" when the chest never stored a name.
        return chest.getOwnerName().isEmpty() ? "?" : chest.getOwnerName();
    }

    /** The owner's name with a lock icon, centered just below the crosshair. */
    public static final GuiLayer OVERLAY = GolemOwnerHighlightClient::render;

    private static void render(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Read once into a local, because tick can reset the field to null between frames.
        Component name = ownerName;
        if (name == null || mc.gui.hud.isHidden()) return;

        // The icon, a 2-pixel gap and the text are centered as one block.
        int width = ICON + 2 + mc.font.width(name);
        int x = (g.guiWidth() - width) / 2;
        int y = g.guiHeight() / 2 + BELOW_CROSSHAIR;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        // Scales the 16-pixel-tall lock region to 9 pixels (9/16 = 0.5625), so the 15-pixel width
        // draws at about 8.4.
        pose.scale(ICON / (float) LOCK_H, ICON / (float) LOCK_H);
        // 512 by 256 is the size of the whole texture sheet the lock region is cut from.
        g.blit(RenderPipelines.GUI_TEXTURED, LOCK, 0, 0, LOCK_U, LOCK_V, LOCK_W, LOCK_H, 512, 256);
        pose.popMatrix();
        // Opaque white with a shadow, placed after the icon and gap and nudged 1 pixel down.
        g.text(mc.font, name, x + ICON + 2, y + 1, 0xFFFFFFFF, true);
    }
}
