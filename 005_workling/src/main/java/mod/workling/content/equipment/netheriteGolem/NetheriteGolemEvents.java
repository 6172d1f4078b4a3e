package mod.workling.content.equipment.netheriteGolem;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** Counts the monsters netherite golems kill in their territory. */
@EventBusSubscriber
public final class NetheriteGolemEvents {
	static final String COMBAT_KEY = "WorklingGolemCombat";
	/** A creeper marked this recently still counts as in combat with a golem. */
	static final int COMBAT_TICKS = 100;
	static final double NEAR = 8.0;

	private NetheriteGolemEvents() {}

	/** Marks a creeper as fighting a netherite golem, so its death counts for the golem whoever dealt the last blow. */
	public static void markCombat(Creeper creeper) {
		creeper.getPersistentData().putLong(COMBAT_KEY, creeper.level().getGameTime());
	}

	static boolean inCombat(Creeper creeper) {
		long at = creeper.getPersistentData().getLongOr(COMBAT_KEY, Long.MIN_VALUE);
		return at != Long.MIN_VALUE && creeper.level().getGameTime() - at <= COMBAT_TICKS;
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		LivingEntity dead = event.getEntity();
		if (!(dead instanceof Enemy) || !(dead.level() instanceof ServerLevel level)) return;
		NetheriteGolem killer = event.getSource().getEntity() instanceof NetheriteGolem golem ? golem : null;
		if (killer == null && dead instanceof Creeper creeper && inCombat(creeper))
			killer = level.getEntitiesOfClass(NetheriteGolem.class, dead.getBoundingBox().inflate(NEAR), LivingEntity::isAlive)
					.stream().min(Comparator.comparingDouble(dead::distanceToSqr)).orElse(null);
		if (killer != null && killer.inTerritory(dead.blockPosition())) killer.countKill();
	}
}
