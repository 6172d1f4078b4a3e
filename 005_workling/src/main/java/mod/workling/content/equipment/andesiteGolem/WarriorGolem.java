package mod.workling.content.equipment.andesiteGolem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the guard golems: on duty during their duty period, resting
 * otherwise unless they have a target or were recently alerted.
 */
public abstract class WarriorGolem extends AndesiteGolem {

	/** tickCount when the golem last had a live target; starts far in the past. */
	private int lastAlertTick = Integer.MIN_VALUE / 2;

	protected WarriorGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	@Override
	protected void updateRestSignals() {
		// Refreshed on every call while the target lives, so alerted() holds for 100 ticks after
		// it is lost.
		if (getTarget() != null && getTarget().isAlive())
			lastAlertTick = tickCount;
	}

	/** Had a live target within the last 100 ticks. */
	public boolean alerted() {
		// lastAlertTick starts at Integer.MIN_VALUE / 2, so this difference cannot overflow. At
		// tickCount 0 it is about 1.07 billion, which means not alerted.
		return tickCount - lastAlertTick < 100;
	}

	/**
	 * Rests without a target, when not alerted, and outside the duty period
	 * (or when off duty during it). {@link #onDutyPeriod} picks the period.
	 */
	@Override
	protected boolean restRule() {
		// Example: daytime with no target and not alerted means resting. At night on duty, the
		// golem rests only if offDutyAtNight() is true.
		return getTarget() == null && !alerted() && (!onDutyPeriod() || offDutyAtNight());
	}

	/** Is this the sentry period? Vanilla night by default. */
	protected boolean onDutyPeriod() {
		return restCycle().isNight();
	}

	/** Off duty even during the on-duty period? */
	protected boolean offDutyAtNight() {
		return false;
	}

	@Override
	protected GolemRestHoming restHoming() {
		return GolemRestHoming.CHEST_OR_BESIDE;
	}

	@Override
	protected int restGoalPriority() {
		return 2;
	}

	@Override
	protected int wakeAfterHurtTicks() {
		return 200;
	}

	/** The sentry area, as a radius around the chest. */
	public abstract int guardRadius();

	/** Loose items are gathered only within the guard radius. */
	@Override
	public int looseItemRadius() {
		return guardRadius();
	}

	/** Aggression toggled on the chest. */
	public boolean aggressive() {
		AndesiteGolemChestBlockEntity chest = getChest();
		return chest != null && chest.isAggressive();
	}

	@Nullable
	public java.util.UUID chestOwner() {
		AndesiteGolemChestBlockEntity chest = getChest();
		return chest == null ? null : chest.getOwner();
	}

	/** Is the position inside this golem's sentry range? */
	public boolean inGuardArea(BlockPos pos) {
		BlockPos home = getChestPos();
		// Only x and z offsets are checked; height is ignored.
		return home != null && GolemRangeDisplay.contains(guardRadius(), pos.getX() - home.getX(), pos.getZ() - home.getZ());
	}

	/** Is this a marked player in the guard area? Only when aggression is on. */
	public boolean huntsPlayer(LivingEntity entity) {
		// Creative and spectator players are never hunted, and none are hunted while aggression is
		// off.
		return entity instanceof Player player && player.isAlive() && !player.isCreative() && !player.isSpectator()
				&& aggressive() && inGuardArea(player.blockPosition())
				&& WarriorGuard.isMarked(level(), chestOwner(), player);
	}

	/** The marked player standing in view, nearest wins. */
	@Nullable
	public Player markedPlayerInSight() {
		// Without aggression or a chest position, players are not scanned at all.
		if (!aggressive() || getChestPos() == null)
			return null;
		Player best = null;
		for (Player player : level().players())
			if (huntsPlayer(player) && getSensing().hasLineOfSight(player)
					&& (best == null || distanceToSqr(player) < distanceToSqr(best)))
				best = player;
		return best;
	}
}
