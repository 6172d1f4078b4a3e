package mod.workling.foundation.utility;

import net.minecraft.world.level.Level;

/**
 * Day counting and the one definition of night shared by the golems: night runs from 12500
 * through 23499 of each 24000-tick day.
 */
public final class WorldClocks {

    public static final int DAY_LENGTH = 24000;
    public static final int NIGHT_START = 12500;
    public static final int NIGHT_END = 23500;

    private WorldClocks() {
    }

    /** Days passed since the level's clock started; negative times count backwards. */
    public static long dayNumber(Level level) {
        return Math.floorDiv(level.getDayTime(), DAY_LENGTH);
    }

    /** The time within the current day, 0 to 23999. */
    public static int golemTimeOfDay(Level level) {
        return Math.floorMod(level.getDayTime(), DAY_LENGTH);
    }

    public static boolean isNight(long time) {
        long t = Math.floorMod(time, DAY_LENGTH);
        return t >= NIGHT_START && t < NIGHT_END;
    }
}
