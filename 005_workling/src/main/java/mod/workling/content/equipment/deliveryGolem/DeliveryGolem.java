/*
 * Runs a worker golem that takes addressed packages from its chest rack, carries them on a trip,
 * hands each to its destination, then walks back and re-racks whatever is left. The `trip` field
 * drives everything: `startTrip` creates it, `handOver` and `nextOrReturn` step through its
 * addresses, and `finishReturn` ends it. Delivery failures feed the `retryAt` timers that
 * `nextPackageSlot` checks before choosing a package. Each server tick updates the water-crossing
 * state, sprinting and synced visuals, and removes this copy once a newer transit epoch exists for
 * its UUID. While on a trip in water, `travel` replaces normal movement with direct steering.
 */
package mod.workling.content.equipment.deliveryGolem;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemStrollGoal;
import mod.workling.content.equipment.andesiteGolem.GolemLeaveWaterGoal;
import mod.workling.content.equipment.andesiteGolem.GolemLookGoals;
import mod.workling.content.equipment.andesiteGolem.GolemLooseItemGoal;
import mod.workling.content.equipment.andesiteGolem.GolemRestHoming;
import mod.workling.content.equipment.andesiteGolem.WorkerClearVegetationGoal;
import mod.workling.content.equipment.andesiteGolem.WorkerPaveHomeGoal;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DeliveryGolem extends AndesiteGolem {

	/**
	 * Count of carried packages for clients; `syncPackage` caps it at 2, so it never reports more
	 * than two.
	 */
	private static final EntityDataAccessor<Integer> PACKAGES = SynchedEntityData.defineId(DeliveryGolem.class, EntityDataSerializers.INT);
	/**
	 * Holds a one-item copy of the equipped boat only while boating; it is empty at every other
	 * time (see `tickBoat`).
	 */
	private static final EntityDataAccessor<ItemStack> BOAT = SynchedEntityData.defineId(DeliveryGolem.class, EntityDataSerializers.ITEM_STACK);

	private static final Codec<Map<String, Long>> RETRY_CODEC = Codec.unboundedMap(Codec.STRING, Codec.LONG);
	@Nullable private DeliveryTrip trip; // null = no trip
	/**
	 * Keyed by `DeliveryGolemRules.key` of an address; the value is the game time before which
	 * retrying packages for that address are skipped by `nextPackageSlot`.
	 */
	private final Map<String, Long> retryAt = new HashMap<>();
	/**
	 * Compared every 20 ticks with the epoch that `DeliveryTransits` records for this UUID; a
	 * larger recorded epoch makes this entity remove itself.
	 */
	private long epoch;
	/**
	 * Takes the values "none", "delivered", "dropped", "waiting.<key>" or "returned.<key>"; it is
	 * saved together with `lastName`.
	 */
	private String lastResult = "none"; 
	private String lastName = "";

	public DeliveryGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.2)
			.add(Attributes.STEP_HEIGHT, 1.0)
			.add(Attributes.FOLLOW_RANGE, 64.0)
			.add(Attributes.MAX_HEALTH, 50.0);
	}

	@Override
	protected void registerGoals() {
		registerBaseGoals();
		// Delivery is registered at priority 2, a lower number than the paving and vegetation
		// goals at 3.
		goalSelector.addGoal(2, new DeliveryGoal(this));
		registerRestGoals();
		goalSelector.addGoal(3, new WorkerPaveHomeGoal(this));
		goalSelector.addGoal(3, new WorkerClearVegetationGoal(this));
		goalSelector.addGoal(4, new GolemLooseItemGoal(this));
		goalSelector.addGoal(6, new AndesiteGolemStrollGoal(this));
		goalSelector.addGoal(7, new GolemLookGoals.AtPlayer(this));
		goalSelector.addGoal(8, new GolemLookGoals.Around(this));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(PACKAGES, 0);
		builder.define(BOAT, ItemStack.EMPTY);
		// `SATCHEL` is a static field, so it is assigned during class initialisation before any
		// instance runs this method, even though it is declared further down.
		builder.define(SATCHEL, false);
	}

	private static final EntityDataAccessor<Boolean> SATCHEL =
		SynchedEntityData.defineId(DeliveryGolem.class, EntityDataSerializers.BOOLEAN);

	public boolean satchelShown() {
		return entityData.get(SATCHEL);
	}

	public boolean hasPackage() { return packagesOnRack() > 0; }
	public int packagesOnRack() { return entityData.get(PACKAGES); }
	public ItemStack boatShown() { return entityData.get(BOAT); }

	
	/**
	 * Last known boat state; it is refreshed only while a chest is present and is saved, so
	 * `hasBoat` still answers when the chest is missing.
	 */
	private boolean boatEquipped; 
	/**
	 * Recomputed every tick by `tickBoat`; at most one of `boating` and `swimming` is true,
	 * depending on whether a boat is equipped.
	 */
	private boolean boating;
	private boolean swimming;
	/**
	 * Set by `recalled`; the next server tick clears it and, if the chest exists, runs
	 * `finishReturn`.
	 */
	private boolean finishReturnWhenPlaced;

	/**
	 * Depth below the water surface that `travel` holds the golem at, one value for boating and
	 * one for swimming.
	 */
	public static final double BOAT_DRAUGHT = 0.15; 
	public static final double SWIM_DRAUGHT = 0.6; 


	/**
	 * Blocks the inherited leave-water behaviour during a trip, so the golem can cross water by
	 * boat or by swimming instead of being pulled ashore.
	 */
	private static class LeaveWaterOffTrip extends GolemLeaveWaterGoal {
		private final DeliveryGolem golem; 

		LeaveWaterOffTrip(DeliveryGolem golem) {
			super(golem);
			this.golem = golem;
		}

		@Override public boolean canUse() { return !golem.onTrip() && super.canUse(); }
		@Override public boolean canContinueToUse() { return !golem.onTrip() && super.canContinueToUse(); }
	}
	/**
	 * Scans every slot of the chest's tool container and returns true on the first stocker
	 * backpack found.
	 */
	public boolean hasBackpack() {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null) return false; 
		for (int i = 0; i < chest.getTool().getContainerSize(); i++)
			if (AllItems.STOCKER_BACKPACK.isIn(chest.getTool().getItem(i)))
				return true; 
		return false; 
	}

	
	public int carryCapacity() { return DeliveryGolemRules.carry(hasBackpack()); }

	/**
	 * Only accessory slot 0 counts, and only if the chest accepts that stack as an accessory.
	 */
	public ItemStack boat() {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null) return ItemStack.EMPTY;
		ItemStack boat = chest.getAccessory().getItem(0);
		return chest.acceptsAccessory(boat) ? boat : ItemStack.EMPTY;
	}

	public boolean hasBoat() {
		if (getChest() != null) boatEquipped = !boat().isEmpty();
		return boatEquipped;
	}

	public boolean isBoating() { return boating; }

	public boolean isSwimmingAcross() { return swimming; }

	@Override protected double defaultMaxHealth() { return 50; }
	@Override public int workRadius() { return 4; }

	@Override
	public boolean isRepairItem(ItemStack stack) {
		return AllItems.BRASS_INGOT.isIn(stack) || super.isRepairItem(stack);
	}

	@Override
	protected BlockState spawnEggChestState() { return AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState(); }

	

	public boolean onTrip() { return trip != null; }

	/**
	 * On a trip, speed depends on sprinting. Off a trip, speed drops 5% per tenth of health lost;
	 * for example, 37/50 health gives (1-0.74)*10 = 2.6, floored to 2 steps, so speed is 0.2*0.9 =
	 * 0.18. At 0 health the 10-step cap gives 0.1. The 1e-6 keeps exact tenths such as 45/50 from
	 * flooring one step too low because of rounding.
	 */
	@Override
	protected void updateMovementSpeed() {
		AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
		if (speed == null) return; 
		double expected;
		if (onTrip()) expected = isSprinting() ? DeliveryGolemRules.TRAVEL_BASE_ATTRIBUTE : DeliveryGolemRules.TRAVEL_SPEED_ATTRIBUTE;
		else { // 5% slower per tenth of health lost
			int steps = Math.min(10, (int) Math.floor((1 - getHealth() / getMaxHealth()) * 10 + 1e-6));
			expected = 0.2 * (1 - 0.05 * Math.max(0, steps));
		}
		// Writes the base value only when it actually differs, so repeated calls do not disturb
		// the attribute.
		if (Math.abs(speed.getBaseValue() - expected) > 1e-7) speed.setBaseValue(expected);
	}

	
	public boolean isNight() { return restCycle().isNight(); }

	/**
	 * Rest depends on night, on whether the golem is busy (on a trip or still holding a package),
	 * and on whether any rack package is ready to go.
	 */
	@Override protected boolean restRule() {
		return DeliveryGolemRules.wantsRest(isNight(), onTrip() || carriedPackage() != null,
			nextPackageSlot() >= 0);
	}

	@Override protected GolemRestHoming restHoming() { return GolemRestHoming.OWN_CHEST; }

	@Override protected int restGoalPriority() { return 3; }

	/**
	 * Returns the first package in the carried list, or null if none is carried.
	 */
	@Nullable
	public ItemStack carriedPackage() {
		for (ItemStack stack : getCarried())
			if (PackageItem.isPackage(stack)) return stack;
		return null;
	}

	/**
	 * Returns the first carried package whose address matches by `sameName`, or null if none does.
	 */
	@Nullable public ItemStack packageFor(String address) {
		for (ItemStack stack : getCarried())
			if (PackageItem.isPackage(stack) && DeliveryGolemRules.sameName(PackageItem.getAddress(stack), address))
				return stack;
		return null;
	}

	public int carriedPackages() {
		int n = 0;
		for (ItemStack stack : getCarried())
			if (PackageItem.isPackage(stack)) n++;
		return n;
	}

	public int nextPackageSlot() { return nextPackageSlot(-1); }
	/**
	 * Sorts the rack first (server only), then returns the first slot that is due for delivery,
	 * has a non-empty address key, is not `except`, and is not a retrying package whose timer is
	 * still running. Keys with no timer default to `Long.MIN_VALUE`, so they are never held back.
	 * The method returns -1 when there is no chest or no slot qualifies.
	 */
	public int nextPackageSlot(int except) {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null) return -1;
		if (level() instanceof ServerLevel server)
			DeliveryPackages.sort(server, chest); 
		long now = level().getGameTime();
		SimpleContainer packages = DeliveryPackages.packages(chest);
		for (int i = 0; i < packages.getContainerSize(); i++) {
			ItemStack stack = packages.getItem(i);
			if (i == except || !DeliveryPackages.toDeliver(stack)) continue;
			String key = DeliveryGolemRules.key(PackageItem.getAddress(stack));
			if (key.isEmpty()) continue; 
			if (DeliveryPackages.isRetrying(stack)
				&& retryAt.getOrDefault(key, Long.MIN_VALUE) > now) continue;
			return i;
		}
		return -1;
	}
	public void markRetry(String address) {
		// 1200 ticks is one minute at 20 ticks per second.
		retryAt.put(DeliveryGolemRules.key(address), level().getGameTime() + 1200);
	}

	@Nullable
	public DeliveryTrip getTrip() { return trip; }

	public void startTrip(ItemStack box, String address, Vec3 target) {
		startTrip(List.of(box), List.of(address), target);
	}

	/**
	 * Boxes beyond free carry room go back to the rack. For example, capacity 2 with 1 already
	 * carried and 3 boxes offered gives room 1: the last two are put back and only the first is
	 * carried. `addresses` must line up with `boxes` index by index.
	 */
	public void startTrip(List<ItemStack> boxes, List<String> addresses, Vec3 target) {
		int room = Math.max(0, carryCapacity() - carriedPackages());
		if (boxes.size() > room) {
			for (ItemStack extra : boxes.subList(room, boxes.size()))
				putBack(extra); // no room to carry these: return them to the rack
			boxes = boxes.subList(0, room);
			addresses = addresses.subList(0, room);
		}
		if (boxes.isEmpty()) return;
		for (ItemStack box : boxes) DeliveryPackages.clearRetrying(box); // a fresh attempt, not a waiting one
		getCarried().addAll(boxes);
		// The first address becomes the current stop and the rest wait in `pending`.
		trip = new DeliveryTrip(DeliveryTrip.Stage.OUTBOUND, addresses.get(0), null, target);
		trip.pending.addAll(addresses.subList(1, addresses.size()));
		setSleeping(false); 
		syncPackage();
	}

	/**
	 * Records a failure against the current address, then moves to the next pending stop. When
	 * none remain, it begins the return carrying `trip.failure`, which may come from an earlier
	 * stop.
	 */
	public void nextOrReturn(@Nullable DeliveryDirectory.Failure failure) {
		if (trip == null) return;
		if (failure != null) {
			trip.failed.add(trip.address);
			trip.failure = failure;
		}
		if (!trip.advance()) trip.beginReturn(trip.failure);
	}

	
	/**
	 * `legTarget` is evaluated while the previous trip is still assigned, before the new returning
	 * trip replaces it.
	 */
	void startTripHome() { // head home without stopping anywhere
		trip = new DeliveryTrip(DeliveryTrip.Stage.RETURNING, "", null, legTarget());
	}

	void noteFailure(String address, @Nullable DeliveryDirectory.Failure failure) {
		lastResult = "waiting." + (failure == null ? DeliveryDirectory.Failure.UNKNOWN.key : failure.key);
		lastName = address;
	}
	void endTrip() { trip = null; syncPackage(); }

	public void handOver(ServerLevel level, DeliveryDirectory.Destination dest) {
		handOver(level, dest, true);
	}

	/**
	 * An empty trip address accepts any carried package; a missing box just advances. A FULL
	 * destination still counts as handled: the box is left at the golem's feet when on foot,
	 * otherwise above the destination block or at its point, and the failure is cleared. Any other
	 * failure keeps the box carried and passes the failure to `nextOrReturn`.
	 */
	public void handOver(ServerLevel level, DeliveryDirectory.Destination dest, boolean onFoot) {
		if (trip == null) return;
		ItemStack box = trip.address.isEmpty() ? carriedPackage() : packageFor(trip.address);
		if (box == null) { nextOrReturn(null); return; } 
		DeliveryDirectory.Failure failure = DeliveryDirectory.deliver(level, dest, box, getDisplayName());
		if (failure == DeliveryDirectory.Failure.FULL) {
			Vec3 at = onFoot ? position()
				: dest.block() != null ? Vec3.atBottomCenterOf(dest.block().above()) : dest.point();
			DeliveryDirectory.leaveOnGround(level, at, box);
			getCarried().remove(box); 
			lastResult = "dropped";
			lastName = dest.name();
			failure = null; 
		} else if (failure == null) {
			getCarried().remove(box);
			lastResult = "delivered";
			lastName = dest.name();
		}
		nextOrReturn(failure);
		syncPackage();
	}

	/**
	 * Anything the rack cannot take, or the whole box if there is no chest, is dropped as an item
	 * half a block above the golem.
	 */
	private void putBack(ItemStack box) {
		AndesiteGolemChestBlockEntity chest = getChest();
		ItemStack rest = chest == null ? box : DeliveryPackages.insert(chest, box);
		if (!rest.isEmpty() && level() instanceof ServerLevel server)
			server.addFreshEntity(new ItemEntity(server, getX(), getY() + 0.5, getZ(), rest)); // no chest or rack full
	}

	/**
	 * Removes every carried package; after a failed trip each is marked retrying before going back
	 * on the rack. Retry timers are then set for every failed address, or for the current address
	 * if none was recorded. The last failed address becomes `lastName`.
	 */
	void finishReturn() {
		boolean failed = trip != null && trip.failure != null;
		for (ItemStack box = carriedPackage(); box != null; box = carriedPackage()) {
			getCarried().remove(box);
			if (failed) DeliveryPackages.markRetrying(box);
			putBack(box);
		}
		if (trip != null && trip.failure != null) {
			for (String address : trip.failed) markRetry(address);
			if (trip.failed.isEmpty()) markRetry(trip.address);
			String failedAt = trip.failed.isEmpty() ? trip.address : trip.failed.get(trip.failed.size() - 1);
			lastResult = "returned." + trip.failure.key;
			lastName = failedAt;
		}
		endTrip();
	}

	public String lastResult() { return lastResult; }
	public String lastName() { return lastName; }

	void syncPackage() {
		// Only the server writes synced data; the cap means the client sees 0, 1 or 2.
		if (!level().isClientSide()) entityData.set(PACKAGES, Math.min(2, carriedPackages())); 
	}


	@Override
	public void updateHeldItem() {
		// Keeps the main hand empty; carried packages live in the carried list, not the hand.
		if (!getMainHandItem().isEmpty())
			setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
	}

	@Override
	public void carry(ItemStack stack) {
		// Empty stacks are ignored, but the count is resynced either way.
		if (!stack.isEmpty()) getCarried().add(stack);
		syncPackage();
	}

	void setEpoch(long epoch) { this.epoch = epoch; }

	long epoch() { return epoch; }

	void leaveForVirtualLeg() { discard(); }

	void resetTripProgress() { if (trip != null) trip.resetProgress(); }

	/**
	 * If the golem still holds a package, the trip switches to returning with no failure. The
	 * actual re-racking waits for the next tick so it runs once the golem has been placed.
	 */
	void recalled() {
		if (trip != null && carriedPackage() != null) trip.beginReturn(null);
		finishReturnWhenPlaced = true;
	}

	/**
	 * Returns the trip target while outbound. When returning or with no trip, it returns the top
	 * of the chest, or the current position if there is no chest.
	 */
	Vec3 legTarget() {
		if (trip != null && trip.stage != DeliveryTrip.Stage.RETURNING) return trip.target;
		BlockPos chest = getChestPos();
		return chest == null ? position() : chestTop(chest);
	}

	@Override
	public void onRemovedFromLevel() {
		super.onRemovedFromLevel();
		// Hands the trip to `DeliveryTransits` with the current leg target only when the entity
		// unloads with its chunk mid-trip, the server is still running, and the UUID is not
		// already in transit.
		if (getRemovalReason() == Entity.RemovalReason.UNLOADED_TO_CHUNK && trip != null
			&& level() instanceof ServerLevel server && server.getServer().isRunning()
			&& !DeliveryTransits.get(server.getServer()).inTransit(getUUID()))
			DeliveryTransits.departOnUnload(this, legTarget());
	}

	@Override
	public void tick() {
		super.tick(); 
		if (!(level() instanceof ServerLevel server) || isRemoved()) return;
		// The epoch is checked once a second, at tick offset 1, against the transit record.
		if (tickCount % 20 == 1 && DeliveryTransits.get(server.getServer()).epoch(getUUID()) > epoch) {
			setRemoved(Entity.RemovalReason.DISCARDED);
			return;
		}
		if (finishReturnWhenPlaced) {
			finishReturnWhenPlaced = false;
			if (getChest() != null) finishReturn();
		}
		// Every 10 ticks, the package count and satchel visibility are republished; the satchel is
		// written only when it changed.
		if (tickCount % 10 == 0) {
			syncPackage();
			if (getChest() != null && hasBackpack() != satchelShown())
				entityData.set(SATCHEL, hasBackpack());
		}
		// Every 100 ticks, at offset 7, the golem reports itself to the delivery directory.
		if (tickCount % 100 == 7) 
			DeliveryDirectory.noteDeliveryGolem(this);
		tickBoat();
		tickRunning();
	}

	private void tickRunning() {
		// Sprinting only on land, awake and on a trip; speed is recomputed on each change because
		// `updateMovementSpeed` reads the sprint flag.
		boolean run = onTrip() && !boating && !swimming && !isInWater() && !isAsleep();
		if (isSprinting() != run) {
			setSprinting(run); 
			updateMovementSpeed();
		}
	}

	private void tickBoat() {
		boolean boat = hasBoat();
		if (tickCount % 20 == 0)
			setPathfindingMalus(PathType.WATER, onTrip() ? 0 : PathType.WATER.getMalus());
		boating = boat && onTrip() && isInWater();
		swimming = !boat && onTrip() && isInWater();
		ItemStack shown = boating ? boat().copyWithCount(1) : ItemStack.EMPTY;
		// The synced boat stack is written only when it no longer matches, which avoids resending
		// the same item every tick.
		if (!ItemStack.matches(shown, entityData.get(BOAT))) entityData.set(BOAT, shown);
	}


	@Override
	public void travel(Vec3 input) {
		// Normal movement applies on the client, out of water, or when neither boating nor
		// swimming.
		if ((!boating && !swimming) || level().isClientSide() || !isInWater()) {
			super.travel(input);
			return;
		}
		Vec3 aim = boatAim();
		Vec3 heading = aim == null ? Vec3.ZERO : new Vec3(aim.x - getX(), 0, aim.z - getZ());
		// Near-zero headings are treated as zero instead of being normalised.
		heading = heading.lengthSqr() < 1.0E-4 ? Vec3.ZERO : heading.normalize();
		Vec3 goal = legTarget();
		// Speed is capped at about 0.46 when boating and 0.1 when swimming, and also by the
		// horizontal distance to the leg goal, so the golem slows on arrival. For example, 0.3
		// blocks away while boating gives 0.3.
		double speed = heading == Vec3.ZERO ? 0
			: Math.min(boating ? 0.45999999999999996 : 0.1, Math.sqrt(Math.pow(goal.x - getX(), 2) + Math.pow(goal.z - getZ(), 2)));
		double target = waterSurface() - (boating ? BOAT_DRAUGHT : SWIM_DRAUGHT);
		// Moves halfway toward the target depth each tick, limited to ±0.2; a horizontal collision
		// overrides this with a 0.45 lift to climb out.
		double vy = Mth.clamp((target - getY()) * 0.5, -0.2, 0.2); 
		if (horizontalCollision) vy = 0.45; 
		setDeltaMovement(heading.x * speed, vy, heading.z * speed);
		if (heading != Vec3.ZERO) {
			// Subtracting 90 converts the math angle to entity yaw: a heading of +z gives atan2 =
			// 90°, which becomes yaw 0.
			float yaw = (float) (Mth.atan2(heading.z, heading.x) * (180 / Math.PI)) - 90f;
			setYRot(yaw);
			setYBodyRot(yaw);
			setYHeadRot(yaw);
		}
		move(MoverType.SELF, getDeltaMovement());
		calculateEntityAnimation(false);
	}

	@Nullable
	Vec3 boatAim() {
		Path path = getNavigation().getPath();
		if (!swimming && path != null && !path.isDone()) {
			BlockPos node = path.getNextNodePos(); 
			return Vec3.atBottomCenterOf(node);
		}
		return trip == null ? null : legTarget();
	}

	/**
	 * Climbs while the block above is water, stopping at the world's max Y, then adds the fluid
	 * height of the topmost water block.
	 */
	private double waterSurface() {
		BlockPos pos = blockPosition();
		while (level().getFluidState(pos.above()).is(FluidTags.WATER) && pos.getY() < level().getMaxY())
			pos = pos.above(); 
		return pos.getY() + level().getFluidState(pos).getHeight(level(), pos);
	}


	@Override
	public void die(DamageSource source) {
		// Removes this UUID from the delivery directory's stockers before the normal death
		// handling runs.
		if (level() instanceof ServerLevel server)
			DeliveryDirectory.get(server.getServer()).forgetStocker(getUUID());
		super.die(source);
	}
	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		player.getItemInHand(hand);
		return super.mobInteract(player, hand);
	}


	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (trip != null) output.store("DeliveryTrip", DeliveryTrip.CODEC, trip);
		// A copy of `retryAt` is stored; the trip is written only when one exists.
		output.store("DeliveryRetry", RETRY_CODEC, Map.copyOf(retryAt));
		output.putLong("DeliveryEpoch", epoch);
		output.putString("DeliveryLast", lastResult);
		output.putString("DeliveryLastName", lastName);
		output.putBoolean("DeliveryBoat", boatEquipped);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		trip = input.read("DeliveryTrip", DeliveryTrip.CODEC).orElse(null);
		// Clearing first keeps stale timers from merging with the loaded ones. Every key falls
		// back to a default: no trip, epoch 0, "none", empty name, no boat.
		retryAt.clear();
		input.read("DeliveryRetry", RETRY_CODEC).ifPresent(retryAt::putAll);
		epoch = input.getLongOr("DeliveryEpoch", 0);
		lastResult = input.getStringOr("DeliveryLast", "none");
		lastName = input.getStringOr("DeliveryLastName", "");
		boatEquipped = input.getBooleanOr("DeliveryBoat", false);
		// Republishes the package count from the carried list after loading.
		syncPackage();
	}

	@Override
	@Nullable
	protected Goal leaveWaterGoal() { return new LeaveWaterOffTrip(this); }

	@Override
	protected boolean returnsHomeWhenOutside() { return false; } 

	@Override
	protected void writeClipboard(Player player, ItemStack clipboard) {
		// Writes clipboard info only when the chest exists.
		if (getChest() != null) DeliveryGolemClipboardInfo.write(player, clipboard, this, getChest());
	}
}
