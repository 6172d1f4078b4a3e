// Stand-in for the game's living entity: an entity with attributes.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps health, equipment, effects and attributes, and in aiStep runs a simple fall-and-land
 * physics of its own in place of the game's travel and collision code.
 */
public abstract class LivingEntity extends Entity {
	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
		if (supplier != null)
			for (Holder<Attribute> attribute : supplier.attributes())
				attributes.put(attribute, new AttributeInstance(attribute, supplier.getBaseValue(attribute)));
		health = getMaxHealth();
	}

	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	protected boolean dead;
	public int deathTime, hurtTime;
	private LivingEntity lastHurtByMob;
	public float yBodyRot;
	private float yHeadRot;

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute);
	}

	/** The value with the modifiers of the worn armour: first the added values, then the base multiples, then the total multiples. */
	public double getAttributeValue(Holder<Attribute> attribute) {
		AttributeInstance instance = getAttribute(attribute);
		// Unlike the game, added values do not raise the base that ADD_MULTIPLIED_BASE scales, and
		// only the four armour slots count: base 10 with +2 and +0.5 of base gives 17 here but 18
		// in the game, and the result is not clamped to the attribute's range.
		double base = instance != null ? instance.getValue() : attribute.value().getDefaultValue(), value = base, total = 1;
		for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
			var modifiers = getItemBySlot(slot).isEmpty() ? null : getItemBySlot(slot).getItem().attributeModifiers;
			for (var entry : modifiers == null ? java.util.List.<net.minecraft.world.item.component.ItemAttributeModifiers.Entry>of() : modifiers.modifiers())
				if (entry.attribute() == attribute && entry.slot().name().equals(slot.name()))
					switch (entry.modifier().operation()) {
						case ADD_VALUE -> value += entry.modifier().amount();
						case ADD_MULTIPLIED_BASE -> value += base * entry.modifier().amount();
						case ADD_MULTIPLIED_TOTAL -> total *= 1 + entry.modifier().amount();
					}
		}
		return value * total;
	}

	public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
		return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder().add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
				.add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR)
				.add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE).add(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT);
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.clamp(health, 0, getMaxHealth());
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public void heal(float amount) {
		if (getHealth() > 0)
			setHealth(getHealth() + amount);
	}

	@Override
	public boolean isAlive() {
		return !isRemoved() && getHealth() > 0;
	}

	public boolean isDeadOrDying() {
		return getHealth() <= 0;
	}

	@Override
	public boolean isPushable() {
		return isAlive();
	}

	@Override
	public boolean isPickable() {
		return isAlive();
	}

	public boolean canBreatheUnderwater() {
		return false;
	}

	/** Pushes against an entity it touches. */
	protected void doPush(Entity entity) {
		entity.push(this);
	}

	public RandomSource getRandom() {
		return random;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isInvulnerableTo(level, source) || isDeadOrDying() || amount <= 0)
			return false;
		amount = net.minecraft.server.LoaderHooks.livingDamage.incoming(this, source, amount);
		if (amount <= 0)
			return false;
		if (source.getEntity() instanceof LivingEntity attacker)
			lastHurtByMob = attacker;
		// No invulnerability window follows a hit in this stub, so a second hit on the next tick
		// lands in full, unlike the game's twenty-tick window.
		hurtTime = 10;
		actuallyHurt(level, source, amount);
		if (isDeadOrDying())
			die(source);
		return true;
	}

	protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
		setHealth(getHealth() - amount);
	}

	public void die(DamageSource source) {
		if (isRemoved() || dead || net.minecraft.server.LoaderHooks.livingDeath.test(this, source))
			return;
		dead = true;
		if (level() instanceof ServerLevel server)
			dropCustomDeathLoot(server, source, source.getEntity() instanceof net.minecraft.world.entity.player.Player);
		remove(RemovalReason.KILLED);
	}

	public void kill(ServerLevel level) {
		hurtServer(level, new DamageSource("genericKill", null), Float.MAX_VALUE);
	}

	protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
	}

	private Entity lastHurtMob;
	private int lastHurtMobTimestamp;

	/** The entity this one last hurt, and the tick count it happened at. */
	public Entity getLastHurtMob() {
		return lastHurtMob;
	}

	public int getLastHurtMobTimestamp() {
		return lastHurtMobTimestamp;
	}

	public void setLastHurtMob(Entity entity) {
		lastHurtMob = entity;
		lastHurtMobTimestamp = tickCount;
	}

	private final Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.HashMap<>();

	public boolean addEffect(net.minecraft.world.effect.MobEffectInstance effect, Entity source) {
		// Always replaces an existing effect and reports true, unlike the game, which merges it
		// with a stronger or longer effect and can refuse it.
		activeEffects.put(effect.getEffect().value(), effect);
		return true;
	}

	public boolean addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
		return addEffect(effect, null);
	}

	public boolean hasEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
		return activeEffects.containsKey(effect.value());
	}

	public net.minecraft.world.effect.MobEffectInstance getEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
		return activeEffects.get(effect.value());
	}

	public boolean canBeSeenAsEnemy() {
		return !isInvulnerable() && isAlive();
	}

	/** Gliding with wings: no wings exist in this world, so nothing glides. */
	public boolean isFallFlying() {
		return false;
	}

	/** On a ladder or vine: a block tagged climbable, or one the loader's extension calls a ladder, at the entity's feet. */
	public boolean onClimbable() {
		BlockState state = level().getBlockState(blockPosition());
		return state.is(net.minecraft.tags.BlockTags.CLIMBABLE) || state.getBlock().isLadder(state, level(), blockPosition(), this);
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	public ItemStack getMainHandItem() {
		return getItemInHand(InteractionHand.MAIN_HAND);
	}

	public ItemStack getOffhandItem() {
		return getItemInHand(InteractionHand.OFF_HAND);
	}

	public void swing(InteractionHand hand) {
	}

	public void swing(InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation, boolean updateSelf) {
		swing(hand);
	}

	/** Starts a jump: the upward push of a jump from the ground. */
	public void jumpFromGround() {
		Vec3 m = getDeltaMovement();
		// A fixed 0.42 here, where the game scales it by the block's jump factor and adds jump
		// boost.
		setDeltaMovement(m.x, 0.42, m.z);
	}

	/** Damage for a fall: a point per block beyond three, times the multiplier; true when it hurt. */
	public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
		if (net.minecraft.server.LoaderHooks.livingFall.test(this, fallDistance))
			return false;
		int damage = (int) Math.ceil((fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
		if (damage <= 0 || !(level() instanceof ServerLevel server))
			return false;
		return hurtServer(server, source, damage);
	}

	@Override
	public float getYHeadRot() {
		return yHeadRot;
	}

	@Override
	public void setYHeadRot(float rot) {
		yHeadRot = rot;
	}

	@Override
	public void setYBodyRot(float rot) {
		yBodyRot = rot;
	}

	public float getYBodyRot() {
		return yBodyRot;
	}

	/**
	 * Silent here, where the game's default hurt and death sounds are generic ones.
	 */
	protected SoundEvent getHurtSound(DamageSource source) {
		return null;
	}

	protected SoundEvent getDeathSound() {
		return null;
	}

	protected void playStepSound(BlockPos pos, BlockState state) {
	}

	@Override
	public void tick() {
		super.tick();
		if (hurtTime > 0)
			hurtTime--;
		activeEffects.values().removeIf(effect -> !effect.tick());
		if (!isRemoved())
			aiStep();
	}

	protected boolean jumping;
	/** The sideways and forward input of the one steering it. */
	public float xxa, zza;

	public void setJumping(boolean jumping) {
		this.jumping = jumping;
	}

	/** Moves the entity by its motion; input is the wanted heading, not modelled further here. */
	public void travel(Vec3 input) {
		move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
	}

	/** Walk animation; not modelled. */
	public void calculateEntityAnimation(boolean flying) {
	}

	/** Moves by the motion: jumps when asked, falls when nothing holds it up, lands on the top of a colliding block. */
	public void aiStep() {
		Vec3 m = getDeltaMovement();
		boolean water = isInWater();
		double my = m.y;
		if (jumping && (onGround() || water)) {
			if (water)
				my = 0.04;
			else {
				jumpFromGround();
				my = getDeltaMovement().y;
			}
		}
		// on a ladder it slides down slowly and takes no fall
		if (onClimbable()) {
			resetFallDistance();
			my = Math.max(my, -0.15);
		}
		double x = getX() + m.x, z = getZ() + m.z, y = getY() + my;
		BlockPos cell = BlockPos.containing(x, y, z);
		double top = collisionTop(cell);
		if (top > Double.NEGATIVE_INFINITY && y < top && my <= 0) {
			fallDistance += getY() - top;
			y = top;
			my = 0;
			setOnGround(true);
			land();
		} else {
			if (my < 0)
				fallDistance -= my;
			setOnGround(my <= 0 && collisionTop(BlockPos.containing(x, y - 0.01, z)) >= y - 1.0E-6);
			if (!isNoGravity() && !onGround())
				my = water ? (my - 0.02) * 0.8 : (my - 0.08) * 0.98;
			else if (onGround())
				my = 0;
		}
		setPos(x, y, z);
		// Horizontal motion keeps 0.6 per tick in the air as on the ground, and only the cell at
		// the new position is tested, so walls and other entities never block it.
		setDeltaMovement(m.x * 0.6, my, m.z * 0.6);
	}

	/** Lands from a fall: takes the fall damage, which the loader hears of and may call off. */
	private void land() {
		if (fallDistance > 0)
			causeFallDamage(fallDistance, 1, damageSources().fall());
		resetFallDistance();
	}

	/** Height of the top of the colliding block in a cell, or negative infinity when nothing collides there. */
	private double collisionTop(BlockPos cell) {
		var shape = level().getBlockState(cell).getCollisionShape(level(), cell, net.minecraft.world.phys.shapes.CollisionContext.of(this));
		if (shape.isEmpty())
			return Double.NEGATIVE_INFINITY;
		double[] max = {0};
		shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> max[0] = Math.max(max[0], y1));
		return cell.getY() + max[0];
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putFloat("Health", health);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		health = input.getFloatOr("Health", getMaxHealth());
	}
}
