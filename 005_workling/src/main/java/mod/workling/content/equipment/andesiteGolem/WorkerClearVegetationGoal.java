/*
 * Makes a golem walk to a nearby wild plant and clear it, sending the drops to its chest. canUse
 * runs a throttled scan of a disc around the chest, one block below to one above, and picks the
 * matching plant closest to the golem. tick walks there and clears the plant once within reach.
 * canContinueToUse ends the job after 200 ticks, when chores pause, or when the block stops being
 * removable.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The golem clears wild vegetation around its chest: grass, ferns, leaves and similar plants.
 * Flowers and cultivated plants are left alone.
 */
public final class WorkerClearVegetationGoal extends Goal {
  private final AndesiteGolem golem;

  /**
   * Target position; null means no target, and clearing it ends the goal through canContinueToUse.
   */
  private BlockPos plant;
  private int ticks;
  /**
   * Game time before which canUse returns false without scanning.
   */
  private long nextSearch;
  /**
   * Kept across calls and reduced modulo the box size, so each scan resumes where the last one
   * stopped.
   */
  private int scanCursor;

  public WorkerClearVegetationGoal(AndesiteGolem golem) {
    this.golem = golem;

    // Claiming MOVE and LOOK keeps other goals with these flags from steering the golem at the
    // same time.
    setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
  }

  public static boolean isFlower(BlockState state) {
    // Leaves tagged as flowers still count as leaves.
    return state.is(BlockTags.FLOWERS) && !state.is(BlockTags.LEAVES);
  }

  /**
   * Exclusions are tested first, so a crop or stem never reaches the broad VegetationBlock test at
   * the end.
   */
  public static boolean removable(BlockState state) {
    if (isFlower(state)) {
      return false;
    }

    // Cultivated plants are not cleared.
    if (state.is(BlockTags.CROPS)
      || state.is(BlockTags.SAPLINGS)
      || state.is(Blocks.NETHER_WART)
      || state.is(Blocks.SUGAR_CANE)
      || state.is(Blocks.CACTUS)
      || state.is(Blocks.BAMBOO)
      || state.is(Blocks.KELP)
      || state.is(Blocks.COCOA)
      || state.is(Blocks.PUMPKIN_STEM)
      || state.is(Blocks.MELON_STEM)
      || state.is(Blocks.ATTACHED_PUMPKIN_STEM)
      || state.is(Blocks.ATTACHED_MELON_STEM)
      || state.is(Blocks.SWEET_BERRY_BUSH)
      || state.is(Blocks.BROWN_MUSHROOM)
      || state.is(Blocks.RED_MUSHROOM)
      || AndesiteGolemWorkGoal.isNetherFungus(state)) {
      return false;
    }

    return state.is(BlockTags.LEAVES)
      || state.is(Blocks.SHORT_GRASS)
      || state.is(Blocks.TALL_GRASS)
      || state.is(Blocks.FERN)
      || state.is(Blocks.LARGE_FERN)
      || (state.getBlock() instanceof VegetationBlock && !(state.getBlock() instanceof CropBlock));
  }

  /** True while the golem's chores are paused: resting, asleep or, for a courier, travelling. */
  public static boolean choresPaused(AndesiteGolem golem) {
    if (golem instanceof WorkerGolem worker) {
      return worker.shouldRestAtNight();
    }

    if (golem instanceof DeliveryGolem courier) {
      return courier.onTrip() || courier.isNight() || courier.isAsleep();
    }

    return golem.isAsleep();
  }

  @Override
  public boolean canUse() {
    var chest = golem.getChest();

    if (chest == null || choresPaused(golem)) {
      return false;
    }

    if (golem.level().getGameTime() < nextSearch) {
      return false;
    }

    // Set before scanning, so an empty scan is retried only after 40 ticks.
    nextSearch = golem.level().getGameTime() + 40L;
    plant = null;

    var home = chest.getBlockPos();
    int r = golem instanceof WorkerGolem w ? w.vegetationRadius() : golem.workRadius();
    // The box is side by side by three layers; for r = 2, side = 5 and total = 75.
    int side = r * 2 + 1;
    int total = side * side * 3;
    double best = Double.MAX_VALUE;

    // The cursor is kept across searches, so a large area is scanned over several calls.
    for (int checked = 0; checked < Math.min(total, 4096); checked++) {
      // Worked example for r = 2 and i = 37: dx = 37 % 5 - 2 = 0, dz = 7 % 5 - 2 = 0, dy = 1 - 1 =
      // 0, which is the chest's own position.
      int i = (scanCursor++) % total;
      int dx = i % side - r;
      int dz = i / side % side - r;
      int dy = i / (side * side) - 1;

      // Box corners outside the circle are skipped; with r = 2, (2, 2) gives 8 > 4.
      if (dx * dx + dz * dz > r * r) {
        continue;
      }

      var pos = home.offset(dx, dy, dz);

      if (!golem.level().isLoaded(pos) || !removable(golem.level().getBlockState(pos))) {
        continue;
      }

      // Plants standing on a dirt path are left alone.
      if (golem.level().getBlockState(pos.below()).is(Blocks.DIRT_PATH)) {
        continue;
      }

      // Only positions checked in this call compete, so the nearest plant of a later slice may be
      // missed.
      double d = golem.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);

      if (d < best) {
        best = d;
        plant = pos;
      }
    }

    return plant != null;
  }

  @Override
  public void start() {
    ticks = 0;
  }

  @Override
  public boolean canContinueToUse() {
    return plant != null
      && ticks < 200
      && !choresPaused(golem)
      && removable(golem.level().getBlockState(plant));
  }

  @Override
  public void tick() {
    if (plant == null) {
      return;
    }

    ticks++;

    double d = golem.distanceToSqr(plant.getX() + 0.5D, plant.getY() + 0.5D, plant.getZ() + 0.5D);

    // A squared distance of 9 is a reach of three blocks.
    if (d <= 9.0D) {
      if (golem.level() instanceof ServerLevel level) {
        var state = level.getBlockState(plant);

        // The block is checked again because it may have changed while the golem walked.
        if (golem.getChest() != null && removable(state)) {
          // The drops of the cleared plant go to the chest.
          WorkerTerrainDrops.collect(level, plant, golem.getChest());
        }
      }

      plant = null;
      golem.getNavigation().stop();
    } else if (ticks % 20 == 1 || golem.getNavigation().isDone()) {
      golem.getNavigation().moveTo(plant.getX() + 0.5D, plant.getY(), plant.getZ() + 0.5D, 0.9D);
    }
  }

  @Override
  public void stop() {
    plant = null;
    golem.getNavigation().stop();
  }
}
