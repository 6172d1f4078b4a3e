/*
 * Drives an archer golem at night through a GO, RETURN, DONE cycle. canUse runs at most once per
 * 20 game ticks. If the golem already carries ammo, it goes straight to RETURN; otherwise canUse
 * picks the nearest idle loose arrow, or failing that the nearest chest, barrel or permitted golem
 * chest that holds arrows. tick walks toward the spot for the current phase, moves arrows into the
 * golem's carried list on arrival, and deposits them at its own chest. phase, source and arrowDrop
 * are the state shared by canUse, tick and stop. A combat target, a lost chest, daylight or the
 * 30-second timeout ends a run.
 */
package mod.workling.content.equipment.archerGolem;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.UUID;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.equipment.andesiteGolem.LooseItemPickupRules;
import mod.workling.content.equipment.golemTorch.GolemTorches;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A night goal that sends the golem out to restock its arrows: it fetches a loose arrow drop or
 * arrows from a nearby container and carries them back to its chest.
 */
public class BrassArcherRestockGoal extends Goal {

   /**
    * The golem has arrived once it is within 2.5 blocks of the center of the goal block.
    */
   private static final double REACH = 2.5;
   /**
    * 600 ticks. The counter restarts when the source is reached, so each leg of the trip gets its
    * own budget.
    */
   private static final int GIVE_UP_TICKS = 30 * 20;

   /**
    * DONE is both the idle state and the signal that makes canContinueToUse return false.
    */
   private enum Phase { GO, RETURN, DONE }

   private final BrassArcherGolem golem;
   private Phase phase = Phase.DONE;
   private @Nullable BlockPos source;
   /** The loose arrow item the goal walks to instead of a container; searched again in each canUse. */
   private @Nullable ItemEntity arrowDrop;
   private int travelTicks;
   /**
    * Starting at Long.MIN_VALUE lets the very first canUse pass the throttle.
    */
   private long nextCheck = Long.MIN_VALUE;

   public BrassArcherRestockGoal(BrassArcherGolem golem) {
      this.golem = golem;
      // MOVE and LOOK keep other goals holding those flags from running alongside this one.
      this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
   }

   @Override public boolean canUse() {
      var chest = this.golem.getChest();
      // nextCheck is pushed forward only after these checks pass. For example, a search at game
      // time 1000 blocks further searches until 1020.
      if (chest == null || this.golem.getTarget() != null || !this.golem.isNight() || this.golem.level().getGameTime() < this.nextCheck) {
         return false;
      }
      this.nextCheck = this.golem.level().getGameTime() + 20L;
      // Ammo still carried from an interrupted run goes straight back to the chest, with no new
      // search.
      if (this.golem.getCarried().stream().anyMatch(this.golem::isAmmo)) {
         this.phase = Phase.RETURN;
         return true;
      }
      if (!this.golem.wantsArrows()) {
         return false;
      }
      // A loose drop wins over containers. source then holds the drop's block, so a non-null
      // source means there is somewhere to go.
      this.arrowDrop = this.findArrowDrop(chest);
      this.source = this.arrowDrop != null ? this.arrowDrop.blockPosition() : this.findSource(chest);
      if (this.source == null) {
         this.golem.searchFailed();
         return false;
      }
      this.phase = Phase.GO;
      return true;
   }

   @Override public boolean canContinueToUse() {
      return this.phase != Phase.DONE && this.golem.getChest() != null && this.golem.getTarget() == null && this.golem.isNight();
   }

   @Override public void start() {
      this.travelTicks = 0;
      // Restocking wakes the golem: it has to be awake to walk.
      this.golem.setRestocking(true);
      this.golem.setSleeping(false);
   }

   @Override public void stop() {
      // Carried items are not dropped here. The next canUse finds them and starts a RETURN.
      this.phase = Phase.DONE;
      this.source = null;
      this.arrowDrop = null;
      this.golem.setRestocking(false);
      this.golem.getNavigation().stop();
   }

   /**
    * Ticking every tick makes travelTicks count real game ticks, so the timeout is exactly
    * GIVE_UP_TICKS.
    */
   @Override public boolean requiresUpdateEveryTick() { return true; }

   @Override public void tick() {
      var chest = this.golem.getChest();
      if (chest == null) {
         this.phase = Phase.DONE;
         return;
      }
      // The counter is incremented before walkTo, so on the first tick walkTo sees 1 and paths
      // immediately.
      if (++this.travelTicks > GIVE_UP_TICKS) {
         this.golem.searchFailed();
         this.phase = Phase.DONE;
         return;
      }
      // A live drop is followed to its current block, because it may have moved. If the drop is
      // gone, the golem walks to the remembered source, and takeDrop then returns without taking
      // anything.
      if (this.phase == Phase.GO && this.source != null && this.walkTo(this.arrowDrop != null && this.arrowDrop.isAlive() ? this.arrowDrop.blockPosition() : this.source)) {
         if (this.arrowDrop != null) {
            this.takeDrop(chest, this.arrowDrop);
         } else {
            this.take(chest, this.source);
         }
         this.travelTicks = 0;
         // Nothing carried, for example because the drop vanished or the chest had no room, ends
         // the run without a trip back.
         this.phase = this.golem.getCarried().isEmpty() ? Phase.DONE : Phase.RETURN;
      } else if (this.phase == Phase.RETURN && this.walkTo(chest.getBlockPos())) {
         this.deposit(chest);
         this.phase = Phase.DONE;
      }
   }

   private boolean walkTo(BlockPos pos) {
      // Compares the golem's position with the block's center point, not with the block's corner.
      if (this.golem.position().distanceTo(Vec3.atCenterOf(pos)) <= REACH) {
         this.golem.getNavigation().stop();
         return true;
      }
      // Re-paths on ticks 1, 21, 41 and so on, or as soon as the current path finishes, so a
      // moving drop or a blocked path is retried.
      if (this.travelTicks % 20 == 1 || this.golem.getNavigation().isDone()) {
         this.golem.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.0);
      }
      return false;
   }

   // ---------------------------------------------------------------------------------------------
   //  finding barrels
   // ---------------------------------------------------------------------------------------------

   /**
    * The nearest loose arrow the chest has room for, walked to directly. None while a player is
    * near the chest.
    */
   private @Nullable ItemEntity findArrowDrop(BrassArcherGolemChestBlockEntity own) {
      // The same 24-block player check that takeDrop repeats at pickup time.
      if (LooseItemPickupRules.playerInArea(this.golem.level(), own.getBlockPos(), 24)) {
         return null;
      }
      // The box is inflated by 30, then filtered to a squared distance of 900, which is 30
      // squared, so only drops within a 30-block radius are kept. The nearest by squared distance
      // is chosen.
      return this.golem.level().getEntitiesOfClass(ItemEntity.class, this.golem.getBoundingBox().inflate(30.0),
         item -> item.isAlive() && this.golem.isAmmo(item.getItem()) && this.golem.distanceToSqr(item) <= 900.0
            && own.collectRoom(item.getItem()) > 0 && !GolemTorches.inDanger(this.golem.level(), item.blockPosition()) && LooseItemPickupRules.idleForFiveSeconds(item))
         .stream().min(Comparator.comparingDouble(this.golem::distanceToSqr)).orElse(null);
   }

   /** Picks up as much of the drop as the chest has room for, unless a player is near the chest. */
   private void takeDrop(BrassArcherGolemChestBlockEntity own, ItemEntity entity) {
      // Conditions are checked again at arrival, since the drop or a nearby player may have
      // changed during the walk.
      if (!entity.isAlive() || !this.golem.isAmmo(entity.getItem()) || LooseItemPickupRules.playerInArea(this.golem.level(), own.getBlockPos(), 24)
         || !LooseItemPickupRules.idleForFiveSeconds(entity)) {
         return;
      }
      ItemStack onGround = entity.getItem();
      // For example, 20 arrows on the ground with room for 12 splits off 12 for the golem and
      // leaves 8 on the ground.
      int amount = Math.min(onGround.getCount(), own.collectRoom(onGround));
      if (amount <= 0) {
         return;
      }
      ItemStack taken = onGround.split(amount);
      this.golem.carry(taken);
      if (onGround.isEmpty()) {
         entity.discard();
      } else {
         entity.setItem(onGround);
      }
      this.golem.updateHeldItem();
   }

   private @Nullable BlockPos findSource(BrassArcherGolemChestBlockEntity own) {
      BlockPos home = own.getBlockPos();
      // The chunk loops cover the block range home plus or minus 24. With home x at 100, blocks 76
      // to 124 give chunk columns 4 to 7.
      int r = 24;
      BlockPos best = null;
      double bestDistance = Double.MAX_VALUE;
      for (int cx = SectionPos.blockToSectionCoord(home.getX() - r); cx <= SectionPos.blockToSectionCoord(home.getX() + r); cx++) {
         for (int cz = SectionPos.blockToSectionCoord(home.getZ() - r); cz <= SectionPos.blockToSectionCoord(home.getZ() + r); cz++) {
            // Only chunks that are already loaded are scanned.
            if (!this.golem.level().hasChunk(cx, cz)) {
               continue;
            }
            LevelChunk chunk = this.golem.level().getChunk(cx, cz);
            for (BlockEntity be : chunk.getBlockEntities().values()) {
               BlockPos pos = be.getBlockPos();
               // Skips the golem's own chest, blocks outside the golem's operational radius, and
               // anything more than 24 blocks above or below the chest.
               if (pos.equals(home) || !this.golem.inOperationalRadius(pos) || Math.abs(pos.getY() - home.getY()) > r) {
                  continue;
               }
               Container container = container(be, own.getOwner());
               if (container == null || !hasArrows(container, this.golem) || GolemTorches.inDanger(this.golem.level(), pos)) {
                  continue;
               }
               // Distance is measured from the golem, not from the chest, so the closest container
               // to where the golem stands wins.
               double distance = this.golem.distanceToSqr(Vec3.atCenterOf(pos));
               if (distance < bestDistance) {
                  bestDistance = distance;
                  best = pos;
               }
            }
         }
      }
      return best;
   }

   /**
    * The container behind a block entity, if this golem may take from it.
    * <p>
    * Golem chests follow their lock rules; plain chests and barrels are always usable.
    */
   public static @Nullable Container container(BlockEntity be, @Nullable UUID archerOwner) {
      // Whether another golem chest may be used depends on its lock state and on both owners,
      // checked by GolemChestLock.mayArcherCollect.
      if (be instanceof AndesiteGolemChestBlockEntity golemChest) {
         return GolemChestLock.mayArcherCollect(golemChest.isLocked(), golemChest.getOwner(), archerOwner) ? golemChest.getContainer() : null;
      }
      // Block entities of any other type are never used as a source.
      return be instanceof ChestBlockEntity || be instanceof BarrelBlockEntity ? (Container) be : null;
   }

   private static boolean hasArrows(Container container, BrassArcherGolem golem) {
      for (int i = 0; i < container.getContainerSize(); i++) {
         if (golem.isAmmo(container.getItem(i))) {
            return true;
         }
      }
      return false;
   }

   // ---------------------------------------------------------------------------------------------
   //  moving stacks
   // ---------------------------------------------------------------------------------------------

   /** Takes arrows from the container at pos, up to the room left in the chest's own pile. */
   private void take(BrassArcherGolemChestBlockEntity own, BlockPos pos) {
      BlockEntity be = this.golem.level().getBlockEntity(pos);
      Container container = be == null ? null : container(be, own.getOwner());
      if (container == null) {
         return;
      }
      for (int i = 0; i < container.getContainerSize(); i++) {
         ItemStack stack = container.getItem(i);
         if (!this.golem.isAmmo(stack)) {
            continue;
         }
         // counts what the golem already carries so the pile is not overfilled
         int carriedSame = this.golem.getCarried().stream().filter(c -> ItemStack.isSameItemSameComponents(c, stack)).mapToInt(ItemStack::getCount).sum();
         // For example, with room for 64 in the pile and 20 of the same arrows already carried,
         // room is 44. A slot of 30 is then taken whole.
         int room = Math.max(0, own.personalRoom(stack) - carriedSame);
         if (room == 0) {
            continue;
         }
         ItemStack taken = container.removeItem(i, Math.min(room, stack.getCount()));
         this.golem.carry(taken);
      }
      // The container is marked changed once, after every slot has been taken from.
      container.setChanged();
      this.golem.updateHeldItem();
   }

   private void deposit(BrassArcherGolemChestBlockEntity chest) {
      this.golem.depositCarried(chest);
   }
}
