/*
 * A worker golem whose work is run by a RedstoneGolemCollectGoal, registered next to the base,
 * package-recovery, paving, vegetation, rest and look goals. On each server tick it copies whether
 * its chest holds a stocker backpack into a synced flag, which the client uses for carry capacity.
 * It also ticks its signal, reports to the delivery directory now and then, and passes the
 * overworld clock to the collect goal. Load sits in two lists, the inherited carried list and a
 * saved delivery list, and either one makes the golem hold a package and drop packages. Spawned
 * from an item or dispenser with no chest, it places and links a chest at its feet.
 */
package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.GolemLookGoals;
import mod.workling.content.equipment.andesiteGolem.WorkerClearVegetationGoal;
import mod.workling.content.equipment.andesiteGolem.WorkerGolem;
import mod.workling.content.equipment.andesiteGolem.WorkerPaveHomeGoal;
import mod.workling.content.equipment.deliveryGolem.DeliveryDirectory;
import mod.workling.content.logistics.box.PackageEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class RedstoneGolem extends WorkerGolem {

  /**
   * Each task carries a string key; this class only stores and returns the current task, and it
   * starts as IDLE.
   */
  public enum Task {
    IDLE("idle"),
    COLLECTING("collecting"),
    RETURNING("returning"),
    CHEST_FULL("chest_full"),
    NO_SOURCE("no_source"),
    UNREACHABLE("unreachable"),
    NETWORK_BUSY("network_busy");

    public final String key;

    Task(String key) {
      this.key = key;
    }
  }

  // State - semi ephemeral

  private Task task = Task.IDLE;
  /**
   * Assigned in registerGoals and null before that, so every use here checks for null first.
   */
  @Nullable private RedstoneGolemCollectGoal collectGoal;
  // The locked delivery - may survive unload
  private final List<ItemStack> delivery = new ArrayList<>();
  /**
   * Only stored and returned here; the value is set from outside through setNetworkChests.
   */
  private int networkChests;

  public List<ItemStack> getDelivery() {
    return delivery;
  }

  /**
   * True while either the carried list or the delivery list has entries; this decides whether a
   * package shows in hand.
   */
  public boolean hasLoad() {
    return !getCarried().isEmpty() || !delivery.isEmpty();
  }

  /**
   * Ticked each server step, cleared on server-side removal, and its position is exposed through
   * signalPos.
   */
  private final RedstoneGolemSignal signal = new RedstoneGolemSignal(this);
  public float glowLevel;

  public RedstoneGolem(EntityType<? extends AbstractGolem> type, Level level) {
    super(type, level);
    // 96 matches the FOLLOW_RANGE attribute below, so paths may run as far as the golem can
    // follow.
    getNavigation().setRequiredPathLength(96.0F);
  }

  /**
   * Max health 30 matches defaultMaxHealth; the 0.25 base speed is later scaled by the road factor
   * in updateMovementSpeed.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MOVEMENT_SPEED, 0.25D)
        .add(Attributes.STEP_HEIGHT, 1.0D)
        .add(Attributes.FOLLOW_RANGE, 96.0D)
        .add(Attributes.MAX_HEALTH, 30.0D);
  }

  @Override
  protected PathNavigation createNavigation(Level level) {
    return new RedstoneGolemNavigation(this, level);
  }

  @Nullable
  public BlockPos signalPos() {
    return signal.pos();
  }

  @Override
  protected double defaultMaxHealth() {
    return 30.0;
  }

  // Data

  private static final EntityDataAccessor<Boolean> BACKPACK =
      SynchedEntityData.defineId(RedstoneGolem.class, EntityDataSerializers.BOOLEAN);

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    // Defaults to false, so a client sees no backpack until the server's first ten-tick check
    // finds one.
    builder.define(BACKPACK, false);
  }

  public boolean hasBackpack() {
    return entityData.get(BACKPACK);
  }

  /**
   * Server-side truth: scans every slot of the chest's tool container and returns false when there
   * is no redstone chest.
   */
  public boolean chestHasBackpack() {
    RedstoneGolemChestBlockEntity chest = getChest();
    if (chest == null) return false;
    SimpleContainer tool = chest.getTool();
    for (int i = 0; i < tool.getContainerSize(); i++)
      if (AllItems.STOCKER_BACKPACK.isIn(tool.getItem(i))) return true;
    return false;
  }

  public int carrySlots() {
    // The client reads the synced flag and the server scans the chest, so both agree once the next
    // ten-tick sync has run.
    return RedstoneGolemRules.carrySlots(level().isClientSide() ? hasBackpack() : chestHasBackpack());
  }

  // Logic

  @Override
  public void aiStep() {
    super.aiStep();
    if (level().isClientSide()) return;
    // Checked every 10 ticks and written only on change, so the synced value is not rewritten
    // every check.
    if (tickCount % 10 == 0) {
      boolean pack = chestHasBackpack();
      if (pack != hasBackpack()) entityData.set(BACKPACK, pack);
    }
    // Safety net: never stay asleep away from the own chest.
    if (isAsleep() && getChest() != null && !isOnOwnChest()) setSleeping(false);
    signal.tick();
    // Fires at ticks 7, 107, 207 and so on; since 7 is not a multiple of 10, it never shares a
    // tick with the backpack check.
    if (tickCount % 100 == 7)
      DeliveryDirectory.noteStocker(this);
    // Time is passed on only while the golem's own block is loaded.
    if (collectGoal != null && level().isLoaded(blockPosition()))
      collectGoal.observeTime(level().getOverworldClockTime());
  }

  @Override
  public void remove(Entity.RemovalReason reason) {
    // Server only: frees this golem's reservations by UUID and clears its signal before the entity
    // is actually removed.
    if (!level().isClientSide()) {
      RedstoneGolemReservations.SERVER.release(getUUID());
      signal.clear();
    }
    super.remove(reason);
  }

  // AI

  @Override
  protected void registerGoals() {
    // Package recovery and collection share priority 2 and come ahead of paving and vegetation at
    // 3; the collect goal is assigned inline so the field is set once goals exist.
    registerBaseGoals();
    goalSelector.addGoal(2, new RedstoneGolemRecoverPackageGoal(this));
    goalSelector.addGoal(2, collectGoal = new RedstoneGolemCollectGoal(this));
    goalSelector.addGoal(3, new WorkerPaveHomeGoal(this));
    goalSelector.addGoal(3, new WorkerClearVegetationGoal(this));
    registerRestGoals();
    goalSelector.addGoal(6, new GolemLookGoals.AtPlayer(this));
    goalSelector.addGoal(7, new GolemLookGoals.Around(this));
  }

  // Shared

  @Override
  public void setChest(BlockPos pos) {
    super.setChest(pos);
    // The home radius of 64 matches workRadius.
    setHomeTo(pos, 64);
  }

  @Override
  public boolean shouldRestAtNight() {
    return false;
  }

  @Override
  protected boolean restRule() {
    return true;
  }

  @Override
  protected int restGoalPriority() {
    return 4;
  }

  @Override
  public int workRadius() {
    return 64;
  }

  @Override
  public int vegetationRadius() {
    return 2;
  }

  @Override
  @Nullable
  public RedstoneGolemChestBlockEntity getChest() {
    // Narrows the inherited chest to a redstone golem chest; any other chest type yields null.
    return super.getChest() instanceof RedstoneGolemChestBlockEntity chest ? chest : null;
  }

  @Override
  protected void updateMovementSpeed() {
    AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
    if (speed == null) return;
    BlockPos feet = blockPosition();
    // If the road factor under the feet were 1.5, the base would become 0.25 × 1.5 = 0.375; the
    // attribute is rewritten only when it differs.
    double expected =
        0.25 * RedstoneGolemRoadRules.speedFactor(RedstoneGolemRoads.roadAt(level(), feet.getX(), feet.getY(), feet.getZ()));
    if (speed.getBaseValue() != expected) speed.setBaseValue(expected);
  }

  @Override
  public boolean isRepairItem(ItemStack stack) {
    return stack.is(Items.REDSTONE) || super.isRepairItem(stack);
  }

  @Override
  protected boolean canSkipTask() {
    // Skipping is offered once goals are registered, and skipTask delegates to the collect goal.
    return collectGoal != null;
  }

  @Override
  protected boolean skipTask() {
    return collectGoal != null && collectGoal.skip();
  }

  @Nullable
  public RedstoneGolemCollectGoal collectGoal() {
    return collectGoal;
  }

  public Task getTask() {
    return task;
  }

  public void setTask(Task task) {
    this.task = task;
  }

  public int getNetworkChests() {
    return networkChests;
  }

  public void setNetworkChests(int count) {
    networkChests = count;
  }

  // Interaction

  @Override
  protected InteractionResult mobInteract(Player player, InteractionHand hand) {
    player.getItemInHand(hand);
    return super.mobInteract(player, hand);
  }

  // Persistence

  @Override
  @Nullable
  public SpawnGroupData finalizeSpawn(
      ServerLevelAccessor level,
      DifficultyInstance difficulty,
      EntitySpawnReason reason,
      @Nullable SpawnGroupData data) {

    // Super always receives TRIGGERED, while the caller's actual reason still decides below
    // whether a chest is placed.
    SpawnGroupData result = super.finalizeSpawn(level, difficulty, EntitySpawnReason.TRIGGERED, data);

    // A chest is made only for an unhomed golem from a spawn item or dispenser, and only if both
    // the feet block and the one above can be replaced.
    if (getChestPos() == null
        && (reason == EntitySpawnReason.SPAWN_ITEM_USE || reason == EntitySpawnReason.DISPENSER)) {
      BlockPos pos = blockPosition();
      if (level.getBlockState(pos).canBeReplaced() && level.getBlockState(pos.above()).canBeReplaced()) {
        level.setBlock(
            pos,
            AllBlocks.REDSTONE_GOLEM_CHEST
                .getDefaultState()
                .setValue(RedstoneGolemChestBlock.FACING, getDirection().getOpposite())
                .setValue(RedstoneGolemChestBlock.ACTIVE, true),
            3);
        // Homing first then linking the block entity ties golem and chest together from both
        // sides.
        setChest(pos);
        if (level.getBlockEntity(pos) instanceof RedstoneGolemChestBlockEntity chest)
          chest.linkGolem(getUUID());
        // Centres the golem on the new chest, 0.9 above its base, keeping its yaw.
        snapTo(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, getYRot(), 0);
      }
    }
    return result;
  }

  @Override
  public void carry(ItemStack stack) {
    super.carry(stack);
    // Refreshes the held package after the carried list grows.
    updateHeldItem();
  }

  /**
   * Shows a single package item whenever hasLoad is true and empty hands otherwise.
   */
  @Override
  public void updateHeldItem() {
    // One visible state, no per-stack rendering: never the contents sprite
    setItemInHand(InteractionHand.MAIN_HAND, !hasLoad() ? ItemStack.EMPTY : new ItemStack(AllItems.STOCKER_PACKAGE.get()));
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    super.readAdditionalSaveData(input);
    // Cleared first so the loaded list replaces any entries instead of appending to them.
    delivery.clear();
    input.read("Delivery", ItemStack.CODEC.listOf()).ifPresent(delivery::addAll);
    // Resyncs the held item so a golem loaded with a delivery still shows a package.
    updateHeldItem();
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.store("Delivery", ItemStack.CODEC.listOf(), delivery);
  }

  @Override
  protected void dropCarried(ServerLevel level) {
    // Carry and delivery both come back as package entities of up to nine stacks, never loose items
    getCarried().addAll(delivery);
    delivery.clear();
    if (getCarried().isEmpty()) return;
    // Empty stacks are dropped and the rest copied, so the packages hold independent stacks.
    List<ItemStack> contents = getCarried().stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
    // Twenty stacks give packages of 9, 9 and 2, at i = 0, 9 and 18.
    for (int i = 0; i < contents.size(); i += 9) {
      ItemStack box = new ItemStack(AllItems.STOCKER_PACKAGE.get());
      box.set(
          AllDataComponents.PACKAGE_CONTENTS,
          ItemContainerContents.fromItems(
              contents.subList(i, Math.min(i + 9, contents.size()))));
      // Each package entity spawns 0.2 above the golem's position.
      level.addFreshEntity(PackageEntity.fromItemStack(level, position().add(0, 0.2, 0), box));
    }
    // Cleared only after all packages are spawned; the held item then returns to empty.
    getCarried().clear();
    updateHeldItem();
  }

  @Override
  protected void dropRemains(ServerLevel level) {
    spawnAtLocation(level, new ItemStack(Items.REDSTONE, 2));
  }

  @Override
  public void die(DamageSource source) {
    // Server only: the directory forgets this stocker by UUID before normal death handling.
    if (level() instanceof ServerLevel server) DeliveryDirectory.get(server.getServer()).forgetStocker(getUUID());
    super.die(source);
  }

  @Override
  public boolean outsideHomeArea(BlockPos feet, int dx, int dy, int dz) {
    // Ignores the feet position and checks only the offsets against RedstoneGolemRules.inRange.
    return !RedstoneGolemRules.inRange(dx, dy, dz);
  }

  @Override
  protected void writeClipboard(Player player, ItemStack clipboard) {
    // Writes nothing unless the golem has a redstone golem chest.
    if (getChest() != null) RedstoneGolemClipboardInfo.write(player, clipboard, this, getChest());
  }
}
