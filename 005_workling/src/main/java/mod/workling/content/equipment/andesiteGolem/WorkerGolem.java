package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

/**
 * A golem with a job. It may need a tool from its chest, wears it down while working, and
 * rests at night or while the tool is missing.
 */
public abstract class WorkerGolem extends AndesiteGolem {
  protected WorkerGolem(EntityType<? extends AbstractGolem> type, Level level) {
    super(type, level);
  }

  @Override
  protected void registerJobGoals() {
    if (workProfile() != null) {
      // Also stores the goal in workGoal. Paving, at priority 1, comes before work at priority 2.
      goalSelector.addGoal(2, workGoal = new AndesiteGolemWorkGoal(this, workProfile()));
    }

    goalSelector.addGoal(1, new WorkerPaveHomeGoal(this));
  }

  @Override
  protected void registerGoals() {
    super.registerGoals();

    // Clearing, at priority 3, runs only while higher-priority goals are idle.
    goalSelector.addGoal(3, new WorkerClearVegetationGoal(this));

    if (collectsLooseItems()) {
      goalSelector.addGoal(4, new GolemLooseItemGoal(this));
    }

    // Both bone meal goals use priority 5, since a golem has only one profile.
    if (workProfile() == AndesiteGolemWorkGoal.WorkProfile.FARMER) {
      // Farmers use bone meal on their crops.
      goalSelector.addGoal(5, new AndesiteGolemBonemealGoal(this));
    }

    if (workProfile() == AndesiteGolemWorkGoal.WorkProfile.LUMBERJACK) {
      // Lumberjacks use bone meal on saplings, mangrove propagules and nether fungi.
      goalSelector.addGoal(5, new AndesiteGolemBonemealGoal(this,
        s -> s.is(BlockTags.SAPLINGS) || s.is(Blocks.MANGROVE_PROPAGULE)
          || AndesiteGolemWorkGoal.isNetherFungus(s)));
    }
  }

  /** Whether this worker picks up loose items. */
  protected boolean collectsLooseItems() {
    return true;
  }

  /** Radius around the chest in which vegetation is cleared. */
  public int vegetationRadius() {
    return workRadius();
  }

  @Override
  protected boolean restRule() {
    // Rests at night, and while the required tool is missing.
    return shouldRestAtNight() || !hasRequiredTool();
  }

  @Override
  protected GolemRestHoming restHoming() {
    return GolemRestHoming.OWN_CHEST;
  }

  @Override
  protected int restGoalPriority() {
    return 1;
  }

  /** True at night, unless the work area is lit. */
  public boolean shouldRestAtNight() {
    // Without a chest, the golem never rests at night.
    return getChest() != null && restCycle().isNight() && !workAreaLit();
  }

  /** The id of the tool needed for the job, or null if none is needed. */
  @Nullable
  protected String requiredToolId() {
    return null;
  }

  /** True if no tool is needed or the needed tool is in the chest. */
  public boolean hasRequiredTool() {
    String id = requiredToolId();

    // A job without a tool is never blocked by a missing tool.
    if (id == null) {
      return true;
    }

    return hasTool(id);
  }

  /** True if the chest holds a usable tool with this id. */
  public boolean hasTool(String id) {
    var chest = getChest();

    if (chest == null) {
      return false;
    }

    // A usable tool in any slot counts.
    for (int i = 0; i < chest.getTool().getContainerSize(); i++) {
      var st = chest.getTool().getItem(i);

      if (WorkerToolUse.usable(st, id)) {
        return true;
      }
    }

    return false;
  }

  /** Applies one use of wear to the tool with this id in the chest. */
  public void wearTool(String id) {
    var chest = getChest();

    if (chest != null) {
      WorkerToolUse.use(chest, id);
    }
  }

  /** Applies one use of wear to the job's tool, if the job needs one. */
  public void wearJobTool() {
    if (requiredToolId() != null) {
      wearTool(requiredToolId());
    }
  }

  /** Whether the worker may follow this path to its work. */
  public boolean canTakeWorkPath(Path p) {
    return WorkerWorkPath.permits(level(), p);
  }
}
