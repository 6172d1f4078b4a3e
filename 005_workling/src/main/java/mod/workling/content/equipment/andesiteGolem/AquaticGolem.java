package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.level.Level;

/**
 * Base of the aquatic golems: they rest by day and wherever they can't work, unless a target
 * raises the day alarm.
 * <p>Day rule: once the alarm drops, day targets are refused for a while unless the golem was
 * hurt recently.
 */
public abstract class AquaticGolem extends WarriorGolem {
    /** Tick at which a valid target was last seen. */
    private int lastThreatTick = Integer.MIN_VALUE / 2;

    /** Ticks after the last seen target during which a raised day alarm holds. */
    private static final int THREAT_GRACE = 100;
    /** Ticks after the day alarm drops during which day targets are refused unless recently hurt. */
    private static final int STAND_DOWN_GRACE = 600;

    /** Raised by a target during the day; cleared at night. */
    private boolean dayAlarm;
    /** Until this tick, day targets are refused after an alarm has dropped. */
    private int standDownUntil = Integer.MIN_VALUE / 2;

    protected AquaticGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    /** Whether this golem can work where it is. */
    protected abstract boolean canWorkHere();

    /** Whether this one sees a valid target right now - the day rule's sole witness. */
    protected abstract boolean hasValidTarget();

    @Override
    protected void updateRestSignals() {
        // Checked even at night, so lastThreatTick is current when day comes.
        boolean threat = hasValidTarget();
        if (threat) lastThreatTick = tickCount;
        // Night clears the alarm without starting a stand-down.
        if (restCycle().isNight()) { dayAlarm = false; return; }
        // a target raises or keeps the alarm; it falls once no target has been seen for a while
        boolean was = dayAlarm;
        // acceptsDayTargets still sees the old alarm here. The expression reads as (threat and
        // (was or accepts)) or (was and within grace). For example, with a target last seen at
        // tick 1000, the alarm holds to tick 1099, drops at 1100, and day targets are refused
        // until 1700. The MIN_VALUE/2 start values keep these subtractions from overflowing.
        dayAlarm = threat && (was || acceptsDayTargets()) || was && tickCount - lastThreatTick < THREAT_GRACE;
        // start the stand-down when the alarm drops
        if (was && !dayAlarm) standDownUntil = tickCount + STAND_DOWN_GRACE;
    }

    /**
     * Whether a target may be accepted by day: during an alarm, outside the stand-down,
     * or shortly after being hurt.
     */
    public boolean acceptsDayTargets() {
        // Being hurt within the last 200 ticks overrides a stand-down.
        return dayAlarm || tickCount >= standDownUntil || ticksSinceHurt() < 200;
    }

    /** Whether a target may be accepted at all - nights always. */
    public boolean acceptsTargets() {
        return restCycle().isNight() || acceptsDayTargets();
    }

    /** Whether the day alarm is raised. */
    public boolean dayAlarm() {
        return dayAlarm;
    }

    @Override
    protected boolean restRule() {
        // At night only an unworkable spot forces rest. By day, only the alarm keeps the golem up.
        return !canWorkHere()
                || restCycle().isDay() && !dayAlarm;
    }

    public boolean wantsActive() {
        return this.getChest() != null
                && canWorkHere()
                && !this.wantsRest();
    }

    @Override
    protected GolemRestHoming restHoming() {
        return GolemRestHoming.SWIM_TO_CHEST;
    }

    @Override
    protected void registerBaseGoals() {
        goalSelector.addGoal(1, new GolemEmergencyReturnGoal(this));
    }

    @Override
    protected int wakeAfterHurtTicks() {
        return 10;
    }

    @Override
    protected int restGoalPriority() {
        return 1;
    }
}
