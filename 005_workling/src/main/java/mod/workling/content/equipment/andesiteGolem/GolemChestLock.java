package mod.workling.content.equipment.andesiteGolem;

import java.util.UUID;

import mod.workling.foundation.utility.WorklingLang;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Who may use a golem chest: its owner and whether it is locked decide who may open it, toggle
 * the lock, let automation move items, and what breaking it does.
 */
public final class GolemChestLock {
    private GolemChestLock() {}

    // The rules, as pure functions; the methods further down use them.

    /** Whether this uuid is the owner. False for no owner. */
    public static boolean isOwner(@Nullable UUID owner, UUID player) {
        // A null owner never matches anyone.
        return owner != null && owner.equals(player);
    }

    /** Whether two owners match: true while either is unset, otherwise whether they are equal. */
    public static boolean sameOwner(@Nullable UUID a, @Nullable UUID b) {
        // An unset side counts as a match, so an unowned box matches every owner.
        return a == null || b == null || a.equals(b);
    }

    /** Opening: allowed when unlocked, unowned, or asked by the owner. */
    public static boolean canOpen(boolean locked, @Nullable UUID owner, UUID player) {
        // A locked but unowned box still opens for everyone.
        return !locked || owner == null || isOwner(owner, player);
    }

    /** Toggling the lock: an unowned chest only while unlocked, an owned one only by its owner. */
    public static boolean canToggle(boolean locked, @Nullable UUID owner, UUID player) {
        // An unowned locked box cannot be toggled by anyone. An owner may toggle either way.
        return owner == null ? !locked : isOwner(owner, player);
    }

    // The gates: the rules applied to automation and collection.

    /** May automation draw items out of this box? Not while locked. */
    public static boolean automationMayExtract(boolean locked) {
        return !locked;
    }

    /** May automation insert items into this box? Not while locked. */
    public static boolean automationMayInsert(boolean locked) {
        return !locked;
    }

    /**
     * May a collector put items into this box? Always when unlocked or unowned; when locked, only a
     * stocker whose owner is the chest's owner.
     */
    public static boolean mayCollect(boolean locked, @Nullable UUID owner, boolean collectorIsStocker, @Nullable UUID collectorOwner) {
        // A collector with no owner never passes a locked, owned box.
        return !locked || owner == null || (collectorIsStocker && owner.equals(collectorOwner));
    }

    /** May an archer collect from this box? Always when unlocked or unowned; when locked, only the owner's archer. */
    public static boolean mayArcherCollect(boolean locked, @Nullable UUID owner, @Nullable UUID archerOwner) {
        return !locked || owner == null || owner.equals(archerOwner);
    }

    /** Whether breaking the box destroys its contents: locked, owned, and broken by someone else. */
    public static boolean destroysContents(boolean locked, @Nullable UUID owner, UUID breaker) {
        return locked && owner != null && !isOwner(owner, breaker);
    }

    // The acts.

    /**
     * Claims an unowned box and flips its lock. A refusal is shown in red on the action bar.
     *
     * @return whether the toggle happened.
     */
    public static boolean toggle(AndesiteGolemChestBlockEntity be, Player player) {
        if (!canToggle(be.isLocked(), be.getOwner(), player.getUUID())) {
            player.sendOverlayMessage(WorklingLang.translate("golem_chest.lock.not_owner").style(ChatFormatting.RED).component());
            return false;
        }
        // The owner is claimed before the flip, so the first toggle on an unowned open box claims
        // it and locks it.
        if (be.getOwner() == null)
            be.setOwner(player.getUUID());
        be.setLocked(!be.isLocked());
        return true;
    }

    /** A real player placing an unowned box becomes its owner. Fake players claim nothing. */
    public static void placed(Level level, BlockPos pos, @Nullable LivingEntity placer) {
        // The client side and non-player placers are ignored too.
        if (level.isClientSide() || !(placer instanceof Player player) || placer instanceof FakePlayer)
            return;
        if (level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity be && be.getOwner() == null)
            be.setOwner(player.getUUID());
    }

    /** A real player placing a packed box becomes its owner, whoever owned it before. Fake players claim nothing. */
    public static void takenOverBy(Level level, BlockPos pos, @Nullable LivingEntity placer) {
        if (level.isClientSide() || !(placer instanceof Player player) || placer instanceof FakePlayer)
            return;
        // The owner is only written when it changes.
        if (level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity be && !player.getUUID().equals(be.getOwner()))
            be.setOwner(player.getUUID());
    }

    /**
     * When someone other than the owner breaks a locked box, its contents, the golem's carried
     * items and the golem itself are destroyed.
     *
     * @return whether the break was an intruder's.
     */
    public static boolean intruderBreak(Level level, BlockPos pos, Player player) {
        // On the client this always returns false. The caller's client path drops nothing either
        // way.
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity be)
            || !destroysContents(be.isLocked(), be.getOwner(), player.getUUID()))
            return false;
        // The box is emptied and the golem discarded before the block goes, so neither the
        // contents nor the carried items survive the break.
        be.clearContent();
        var golem = be.getGolem();
        if (golem != null) {
            golem.getCarried().clear();
            golem.discard();
        }
        return true;
    }

    /** Whether the player may open the box, with the refusal shown on the action bar. */
    public static boolean checkOpen(AndesiteGolemChestBlockEntity be, Player player) {
        if (canOpen(be.isLocked(), be.getOwner(), player.getUUID()))
            return true;
        player.sendOverlayMessage(WorklingLang.translate("golem_chest.lock.locked").style(ChatFormatting.RED).component());
        return false;
    }
}
