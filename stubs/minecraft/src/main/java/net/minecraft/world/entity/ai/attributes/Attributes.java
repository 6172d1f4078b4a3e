// Stand-in for the game's attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Unlike the game's registered, ranged attributes, these are direct holders with no bounds, so no
 * value set on them is clamped.
 */
public class Attributes {
	public static final Holder<Attribute> SAFE_FALL_DISTANCE = Holder.direct(new Attribute("attribute.name.safe_fall_distance", 3.0));
	public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("attribute.name.max_health", 20));
	public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("attribute.name.movement_speed", 0.7));
	public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attribute.name.attack_damage", 2));
	public static final Holder<Attribute> ATTACK_KNOCKBACK = Holder.direct(new Attribute("attribute.name.attack_knockback", 0));
	public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute("attribute.name.knockback_resistance", 0));
	public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("attribute.name.armor", 0));
	public static final Holder<Attribute> ARMOR_TOUGHNESS = Holder.direct(new Attribute("attribute.name.armor_toughness", 0));
	public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = Holder.direct(new Attribute("attribute.name.fall_damage_multiplier", 1));
	public static final Holder<Attribute> FOLLOW_RANGE = Holder.direct(new Attribute("attribute.name.follow_range", 32));
	public static final Holder<Attribute> STEP_HEIGHT = Holder.direct(new Attribute("attribute.name.step_height", 0.6));
}
