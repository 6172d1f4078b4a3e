package mod.workling.content.equipment.andesiteGolem;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** How much repair materials heal, how fast a sleeping golem regenerates, and when it repairs itself. */
public final class GolemCareRules {
	/** Share of the maximum health each global repair material heals. */
	static final Map<String, Float> GLOBAL_FRACTIONS = Map.of(
			"workling:zinc_ingot", 0.15f, "minecraft:copper_ingot", 0.15f,
			"minecraft:iron_ingot", 0.25f, "workling:andesite_alloy", 0.25f,
			"minecraft:gold_ingot", 0.5f, "minecraft:netherite_ingot", 1.0f);
	/** Share a kind's own repair item heals. */
	static final float KIND_FRACTION = 0.25f;
	/** Share regenerated per second of sleep on the chest. */
	static final float SLEEP_REGEN_FRACTION = 0.02f;
	/** Ticks without being hurt before a golem repairs itself from its chest. */
	static final int QUIET_TICKS = 100;

	private GolemCareRules() {}

	public static float globalRepairFraction(ItemStack stack) {
		if (stack.isEmpty()) return 0;
		return GLOBAL_FRACTIONS.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 0f);
	}

	public static float globalRepairAmount(ItemStack stack, float maxHealth) {
		return globalRepairFraction(stack) * maxHealth;
	}

	public static float repairAmount(float maxHealth) {
		return KIND_FRACTION * maxHealth;
	}

	public static float sleepRegen(boolean asleep, float maxHealth) {
		return asleep ? SLEEP_REGEN_FRACTION * maxHealth : 0;
	}

	/** Hurt, not fighting, and left alone for QUIET_TICKS plus the extra quiet ticks asked for. */
	public static boolean shouldAutoRepair(float health, float maxHealth, boolean fighting, int ticksSinceHurt, int extraQuietTicks) {
		return health < maxHealth && !fighting && ticksSinceHurt >= QUIET_TICKS + extraQuietTicks;
	}
}
