package mod.workling.content.equipment.slimeBoots;

import java.util.Map;

import mod.workling.AllItems;
import mod.workling.Workling;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

/**
 * The Slime Boots: armour that cancels fall damage, bounces the wearer off
 * blocks, and wears a little for the fall damage it absorbs.
 *
 * <p>The bounce itself is physics, not an attribute, so {@link #bounciness} is
 * where the strength of it lives.</p>
 */
@EventBusSubscriber
public final class SlimeBoots {
	private SlimeBoots() {}

	/** Halfway between copper and iron boots. */
	public static final double ARMOR = (ArmorMaterials.COPPER.defense().get(ArmorType.BOOTS)
		+ ArmorMaterials.IRON.defense().get(ArmorType.BOOTS)) / 2.0;
	/**
	 * Fraction of the downward speed returned as upward speed on a slow fall. See bounciness.
	 */
	public static final double BOUNCE = 0.5d;
	/** Measured in blocks-per-tick, which is what a fall travels in. */
	public static final double MAX_BOUNCE_SPEED = 0.36d;
	/**
	 * Durability lost per point of fall damage avoided. The fractional part is settled at random
	 * in wearFor.
	 */
	public static final double WEAR_PER_DAMAGE = 0.25d;
	/** Halfway between the copper and iron durability multipliers. */
	public static final int DURABILITY_MULTIPLIER = (ArmorMaterials.COPPER.durability() + ArmorMaterials.IRON.durability()) / 2;

	public static final net.minecraft.world.item.equipment.ArmorMaterial MATERIAL =
		new net.minecraft.world.item.equipment.ArmorMaterial(
			DURABILITY_MULTIPLIER,
			Map.of(ArmorType.BOOTS, 1),
			(int) Math
				.ceil((ArmorMaterials.COPPER.enchantmentValue() + ArmorMaterials.IRON.enchantmentValue()) / 2.0),
			SoundEvents.ARMOR_EQUIP_IRON,
			0,
			0,
			TagKey.create(Registries.ITEM, Workling.asResource("repairs_slime_boots")),
			ResourceKey.create(EquipmentAssets.ROOT_ID, Workling.asResource("slime"))
		);

	/** The full item properties for the boots: the armour material and its attributes. */
	public static Item.Properties properties(Item.Properties properties) {
		// attributes() is applied after humanoidArmor so that its modifiers, not the ones derived
		// from MATERIAL, are the ones the item keeps.
		return properties.humanoidArmor(MATERIAL, ArmorType.BOOTS).attributes(attributes());
	}

	/**
	 * Armour on the feet, no toughness, and a fall damage multiplier that
	 * cancels fall damage entirely.
	 */
	public static ItemAttributeModifiers attributes() {
		EquipmentSlotGroup FEET = EquipmentSlotGroup.FEET;
		// ADD_MULTIPLIED_TOTAL with -1 multiplies the final fall damage by 0, whatever other
		// modifiers add.
		return ItemAttributeModifiers.builder()
			.add(Attributes.ARMOR, new AttributeModifier(
				Identifier.withDefaultNamespace("armor.boots"), ARMOR, AttributeModifier.Operation.ADD_VALUE), FEET)
			.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(
				Identifier.withDefaultNamespace("armor.boots"), 0, AttributeModifier.Operation.ADD_VALUE), FEET)
			.add(Attributes.FALL_DAMAGE_MULTIPLIER, new AttributeModifier(
				Workling.asResource("slime_boots_fall"), -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL), FEET)
			.build();
	}

	/**
	 * The fall damage the boots save a wearer from: the distance past the safe
	 * fall, scaled by the event's multiplier.
	 */
	public static int avoidedFallDamage(LivingEntity who, double fallDistance, float damageMultiplier) {
		// Immune entities take no fall damage, so the boots save nothing and do not wear.
		if (who.is(EntityTypeTags.FALL_DAMAGE_IMMUNE)) return 0;
		// The tiny offset stops float error from losing a whole point. A 6-block fall with 3 safe
		// gives 3.000001, which floors to 3.
		double distance = fallDistance + 1.0E-6D - who.getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
		// Falls within the safe distance give a negative value, which is clamped to 0.
		return Math.max(0, Mth.floor(distance * damageMultiplier));
	}

	/**
	 * Durability lost for the avoided damage; the fractional part is rounded up
	 * at random with matching probability.
	 */
	public static int wearFor(int avoidedDamage, net.minecraft.util.RandomSource random) {
		// Example: 7 avoided damage gives 1.75, so 1 wear plus a 75% chance of a second. Zero
		// damage always gives 0.
		double exact = avoidedDamage * WEAR_PER_DAMAGE;
		int whole = (int) Math.floor(exact);
		return whole + (random.nextDouble() < exact - whole ? 1 : 0);
	}

	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		LivingEntity who = event.getEntity();
		// Only the server spends durability.
		if (who.level().isClientSide()) return;
		if (!isWearing(who)) {
			return;
		}
		// The attribute has already zeroed the damage, so wear is worked out from the event's
		// distance and multiplier.
		int wear = wearFor(avoidedFallDamage(who, event.getDistance(), event.getDamageMultiplier()), who.getRandom());
		if (wear > 0) {
			who.getItemBySlot(EquipmentSlot.FEET).hurtAndBreak(wear, who, EquipmentSlot.FEET);
		}
	}

	public static boolean isWearing(LivingEntity who) {
		return AllItems.SLIME_BOOTS.isIn(who.getItemBySlot(EquipmentSlot.FEET));
	}

	/**
	 * Slow falls bounce back at a fixed factor; fast ones are scaled down so the
	 * rebound speed stays at {@link #MAX_BOUNCE_SPEED}. Never less bouncy than
	 * the block itself.
	 */
	public static double bounciness(Entity who, double otherwise) {
		if (who instanceof LivingEntity living && isWearing(living)) {
			double fall = -who.getDeltaMovement().y;
			// The two branches meet at 0.72, since 0.72 × 0.5 = 0.36. Faster falls always rebound
			// at 0.36; a fall of 1.44 gets a factor of 0.25. A wearer who is not moving down (fall
			// ≤ 0) gets the full 0.5.
			double bounce = fall <= 0.72D ? BOUNCE : MAX_BOUNCE_SPEED / fall;
			return Math.max(otherwise, bounce);
		}
		return otherwise;
	}
}
