// Stand-in for the game's entity: its type and the level it lives in.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private final EntityType<?> type;
	private Level level;
	private float yRot;
	private boolean glowing;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	public boolean isCurrentlyGlowing() {
		return glowing;
	}

	public enum RemovalReason {
		KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
	}

	protected final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();
	public int tickCount;
	private java.util.UUID uuid = java.util.UUID.randomUUID();
	private double x, y, z;
	private float xRot;
	private Vec3 deltaMovement = Vec3.ZERO;
	private boolean onGround, shiftKeyDown, noGravity, invulnerable, addedToLevel;
	private RemovalReason removalReason;
	private Component customName;
	private Entity vehicle;
	protected final net.minecraft.network.syncher.SynchedEntityData entityData;

	{
		net.minecraft.network.syncher.SynchedEntityData.Builder builder = new net.minecraft.network.syncher.SynchedEntityData.Builder(this);
		defineSynchedData(builder);
		entityData = builder.build();
	}

	protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
	}

	/** Hears of a synced value that changed. */
	public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
	}

	/** Passes through blocks when set. */
	public boolean noPhysics;
	/** Stops blocks being placed where the entity stands. */
	protected boolean blocksBuilding = true;
	private boolean invisible;
	/** The size once refreshed; the type's size until then. */
	private EntityDimensions dimensions;

	public void refreshDimensions() {
		dimensions = getDefaultDimensions(Pose.STANDING);
	}

	protected EntityDimensions getDefaultDimensions(Pose pose) {
		return type == null ? EntityDimensions.scalable(0.6F, 1.8F) : EntityDimensions.scalable(type.getWidth(), type.getHeight());
	}

	public boolean isInvisible() { return invisible; }

	public void setInvisible(boolean invisible) { this.invisible = invisible; }

	public boolean isAttackable() { return true; }

	public boolean isPushable() { return false; }

	public boolean isPickable() { return false; }

	public boolean canBeCollidedWith(Entity other) { return false; }

	public boolean isPushedByFluid() { return true; }

	/** Removed entities, and invulnerable ones against all but damage that ignores it, take no harm. */
	public boolean isInvulnerableTo(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source) {
		return isRemoved() || isInvulnerable() && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
	}

	/** Pushed away from the other entity, each taking half the shove, unless either passes through. */
	public void push(Entity other) {
		double dx = getX() - other.getX(), dz = getZ() - other.getZ();
		double dist = Math.max(Math.abs(dx), Math.abs(dz));
		if (noPhysics || other.noPhysics || dist < 0.01)
			return;
		// Here the shove is the offset times 0.05 over the larger axis gap, so 0.05 along that
		// axis at any range; the game divides by the gap's square root and caps the factor at 1,
		// so its shove shrinks below one block, to 0.025 at a quarter block, and it also leaves
		// out entities carrying passengers.
		double shove = 0.05 / dist;
		if (isPushable())
			addDeltaMovement(new Vec3(dx * shove, 0, dz * shove));
		if (other.isPushable())
			other.addDeltaMovement(new Vec3(-dx * shove, 0, -dz * shove));
	}

	/** Adds the input, turned by the entity's facing and scaled to speed, to its motion. */
	public void moveRelative(float speed, Vec3 input) {
		double length = input.length();
		if (length < 1.0E-7)
			return;
		Vec3 step = (length > 1 ? input.normalize() : input).scale(speed);
		double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
		addDeltaMovement(new Vec3(step.x * cos - step.z * sin, step.y, step.z * cos + step.x * sin));
	}

	public java.util.UUID getUUID() { return uuid; }

	public void setUUID(java.util.UUID uuid) { this.uuid = uuid; }

	/**
	 * The identity hash code, which two entities can share; the game numbers entities from one
	 * counter that only grows.
	 */
	public int getId() { return System.identityHashCode(this); }

	public void setLevel(Level level) { this.level = level; }

	public double getX() { return x; }

	public double getY() { return y; }

	/** A height within the box: 0 the feet, 1 the top. */
	public double getY(double scale) { return y + getBbHeight() * scale; }

	public float getEyeHeight() { return (float) (getEyeY() - y); }

	/** Moves by the offset; the game's collision is not modelled here. */
	public void move(MoverType type, Vec3 delta) { setPos(x + delta.x, y + delta.y, z + delta.z); }

	public double getZ() { return z; }

	public Vec3 position() { return new Vec3(x, y, z); }

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public int getBlockY() { return blockPosition().getY(); }

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
	}

	public void snapTo(double x, double y, double z) { setPos(x, y, z); }

	public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

	public float getYRot() { return yRot; }

	public float getXRot() { return xRot; }

	public void setXRot(float xRot) { this.xRot = xRot; }

	public float getYHeadRot() { return yRot; }

	public void setYHeadRot(float rot) { }

	public void setYBodyRot(float rot) { }

	public Vec3 getDeltaMovement() { return deltaMovement; }

	public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

	public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

	public void addDeltaMovement(Vec3 add) { setDeltaMovement(deltaMovement.add(add)); }

	public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

	public float getBbWidth() { return dimensions != null ? dimensions.width() : type == null ? 0.6F : type.getWidth(); }

	public float getBbHeight() { return dimensions != null ? dimensions.height() : type == null ? 1.8F : type.getHeight(); }

	public double getEyeY() { return y + getBbHeight() * 0.85; }

	public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

	public AABB getBoundingBox() {
		double w = getBbWidth() / 2;
		return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

	public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

	public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

	public boolean onGround() { return onGround; }

	public void setOnGround(boolean onGround) { this.onGround = onGround; }

	public boolean isShiftKeyDown() { return shiftKeyDown; }

	public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

	public boolean isNoGravity() { return noGravity; }

	public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

	public boolean isInvulnerable() { return invulnerable; }

	/** True when the block at the feet holds water. */
	public boolean isInWater() {
		// The game's isInWater instead reads a flag that is updated each tick from any water
		// touching the bounding box.
		return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER);
	}

	public boolean isUnderWater() {
		return level.getFluidState(BlockPos.containing(x, getEyeY(), z)).is(net.minecraft.tags.FluidTags.WATER);
	}

	public boolean isInLava() {
		return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.LAVA);
	}

	public boolean isAlive() { return !isRemoved(); }

	public boolean fireImmune() { return type != null && type.fireImmune(); }

	public net.minecraft.world.damagesource.DamageSources damageSources() { return new net.minecraft.world.damagesource.DamageSources(); }

	public boolean isRemoved() { return removalReason != null; }

	/** Marks the entity removed without the remove() hooks of subclasses. */
	public void setRemoved(RemovalReason reason) {
		if (removalReason == null)
			removalReason = reason;
	}

	/** Called once the level has let the removed entity go. */
	public void onRemovedFromLevel() {
	}

	/** Set when the last move was stopped sideways by a block. */
	public boolean horizontalCollision;
	private boolean sprinting;

	public boolean isSprinting() { return sprinting; }

	public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

	public RemovalReason getRemovalReason() { return removalReason; }

	public void remove(RemovalReason reason) {
		if (removalReason == null)
			removalReason = reason;
	}

	/** A player's use of this entity; plain entities do nothing. */
	public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
		return net.minecraft.world.InteractionResult.PASS;
	}

	public void discard() { remove(RemovalReason.DISCARDED); }

	public boolean isAddedToLevel() { return addedToLevel; }

	public void setAddedToLevel(boolean added) { addedToLevel = added; }

	public void tick() {
		tickCount++;
	}

	public boolean isPassenger() { return vehicle != null; }

	public Entity getVehicle() { return vehicle; }

	/**
	 * Always succeeds after leaving any earlier vehicle; the game's version can return false, for
	 * instance when asked to mount the vehicle the entity already rides.
	 */
	public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
		stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public void stopRiding() {
		if (vehicle != null)
			vehicle.passengers.remove(this);
		vehicle = null;
	}

	private final java.util.List<Entity> passengers = new java.util.ArrayList<>();

	/** The entities riding this one, the first being the one that steers. */
	public java.util.List<Entity> getPassengers() { return java.util.List.copyOf(passengers); }

	public boolean canUsePortal(boolean allowPassengers) { return true; }

	private final net.minecraft.nbt.CompoundTag persistentData = new net.minecraft.nbt.CompoundTag();

	/** Data mods keep on the entity. */
	public net.minecraft.nbt.CompoundTag getPersistentData() { return persistentData; }

	/** Blocks fallen since the entity last stood on something. */
	public double fallDistance;

	public void resetFallDistance() { fallDistance = 0; }

	public boolean is(net.minecraft.tags.TagKey<EntityType<?>> tag) { return type != null && type.is(tag); }

	public Component getCustomName() { return customName; }

	public void setCustomName(Component name) { customName = name; }

	public Component getName() {
		return customName != null ? customName : (type == null ? Component.translatable("entity") : type.getDescription());
	}

	public Component getDisplayName() { return getName(); }

	public int getTeamColor() { return 0xFFFFFF; }

	public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
		// Plays at the block position in the NEUTRAL category even for a silent entity; the game
		// plays at the exact position, in the entity's own sound category, and not at all when the
		// entity is silent.
		level.playSound(null, blockPosition(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
	}

	public void playSound(net.minecraft.sounds.SoundEvent sound) { playSound(sound, 1, 1); }

	/** Drops a stack as an item entity at this entity's feet. */
	public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(net.minecraft.server.level.ServerLevel level, ItemStack stack) {
		if (stack.isEmpty())
			return null;
		// The item gets no pickup delay here; the game sets the default delay before it can be
		// picked up.
		net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
		level.addFreshEntity(item);
		return item;
	}

	public boolean hurtServer(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

	public void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) { }

	public void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) { }

	/**
	 * Saves the UUID as text and the position as X, Y and Z; the game writes the position as a Pos
	 * list, the UUID as four ints, and also motion, rotation and more.
	 */
	public void saveWithoutId(net.minecraft.world.level.storage.ValueOutput output) {
		output.putString("UUID", uuid.toString());
		output.putDouble("X", x);
		output.putDouble("Y", y);
		output.putDouble("Z", z);
		addAdditionalSaveData(output);
	}

	public void load(net.minecraft.world.level.storage.ValueInput input) {
		setPos(input.getDoubleOr("X", x), input.getDoubleOr("Y", y), input.getDoubleOr("Z", z));
		readAdditionalSaveData(input);
	}
}
