/*
 * Walks the golem to loose items near its chest and moves them into the chest, for golems that are
 * idle, untargeted and whose chest has an empty slot. canUse scans at most once every 20 ticks and
 * keeps the nearest eligible item only if a path to it exists. start walks there. tick inserts the
 * stack once within reach. stop clears the shared target field, which ties these calls together.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.Comparator;
import java.util.EnumSet;

import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;
import mod.workling.content.equipment.deliveryGolem.DeliveryPackages;
import mod.workling.content.equipment.golemTorch.GolemTorches;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

/** Automatic pickup of loose items around the golem's chest. */
public class GolemLooseItemGoal extends Goal {
    private final AndesiteGolem golem;
    private ItemEntity target;
    /**
     * Tick count before which canUse skips the entity scan.
     */
    private int nextSearch;

    public GolemLooseItemGoal(AndesiteGolem golem) {
        this.golem = golem;
        // Claiming MOVE and LOOK stops other goals that use those controls from running at the
        // same time.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private int radius() {
        return golem.looseItemRadius();
    }

    /**
     * Used by both canUse and canContinueToUse, so a golem that gains a target, leaves IDLE or
     * fills its chest gives up the item even mid-walk.
     */
    private boolean available() {
        return !(golem instanceof RedstoneGolem)
                && !golem.isAsleep()
                && golem.getTarget() == null
                && golem.getChest() != null
                && golem.getChest().hasEmptySlot()
                && golem.getState() == CopperGolemState.IDLE
                && !GolemCrimsiteShutdownGoal.requested(golem)
                && !(golem instanceof DeliveryGolem courier && courier.onTrip());
    }

    private boolean eligible(ItemEntity item) {
        if (!golem.picksUpLoose(item)) return false;
        if (PackageItem.isPackage(item.getItem())
                && DeliveryPackages.isDelivered(PackageItem.getAddress(item.getItem()))) return false;
        BlockPos home = golem.getChestPos();
        if (home == null || !item.isAlive() || item.getItem().isEmpty()) return false;
        if (GolemTorches.inDanger(golem.level(), item.blockPosition()))
            return false;
        if (!LooseItemPickupRules.idleForFiveSeconds(item))
            return false;
        // One player anywhere in the area blocks every pickup, not only the pickup of items near
        // that player.
        if (LooseItemPickupRules.playerInArea(golem.level(), home, radius())) return false;

        BlockPos pos = item.blockPosition();
        int dx = pos.getX() - home.getX();
        int dz = pos.getZ() - home.getZ();
        // The query box is square, but this keeps only a circle: with radius 6, an item at dx 4,
        // dz 5 gives 16+25=41, above 36, so it is skipped.
        return dx * dx + dz * dz <= radius() * radius()
                && Math.abs(pos.getY() - home.getY()) <= 8;
    }

    @Override
    public boolean canUse() {
        if (!available() || golem.tickCount < nextSearch)
            return false;

        // Set before scanning, so a search that finds nothing also waits 20 ticks.
        nextSearch = golem.tickCount + 20;
        int r = radius();
        target = golem.level().getEntitiesOfClass(ItemEntity.class,
                        new AABB(golem.getChestPos())
                                .inflate(r, 8, r), this::eligible)
                .stream()
                .min(Comparator.comparingDouble(golem::distanceToSqr))
                .orElse(null);
        Path path = target == null ? null : golem.getNavigation().createPath(target, 1);
        // Worker golems may still refuse a path that exists, and then the goal does not start.
        return path != null && (!(golem instanceof WorkerGolem worker) || worker.canTakeWorkPath(path));
    }

    @Override
    public void start() {
        golem.getNavigation().moveTo(target, 0.9);
    }

    @Override
    public boolean canContinueToUse() {
        return available() && target != null && eligible(target)
                && (!golem.getNavigation().isDone() || golem.distanceToSqr(target) <= 3.0);
    }

    @Override
    public void tick() {
        if (target == null || !eligible(target))
            return;
        golem.getLookControl().setLookAt(target);
        if (golem.distanceToSqr(target) > 3.0)
            return;
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        if (chest == null) return;

        // A copy is inserted so the entity's stack changes only here: it is discarded when fully
        // absorbed, otherwise it shrinks to the leftover.
        ItemStack remaining = chest.insert(target.getItem().copy());
        if (remaining.isEmpty())
            target.discard();
        else
            target.setItem(remaining);
        // A discarded item fails eligible on the next check, which ends the goal.
        golem.getNavigation().stop();
    }

    @Override
    public void stop() {
        golem.getNavigation().stop();
        target = null;
    }
}
