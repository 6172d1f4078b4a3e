package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** The orange glow on another player's golem that the local player is aiming at. */
public final class GolemOwnerHighlight {
    private GolemOwnerHighlight() {}

    /**
     * A 24-bit RGB value with no alpha byte.
     */
    public static final int ORANGE = 0xFF8A1E;

    /** The aimed-at golem for this frame when its chest belongs to someone else: {@code null}
     *  otherwise. Aiming at a chest maps the chest back to its golem. */
    @Nullable
    public static volatile Entity golem;

    /** Whether {@code entity} is the currently highlighted golem. */
    public static boolean glows(Entity entity) {
        // Identity comparison. The field is volatile because tick writes it and rendering reads
        // it.
        return entity == golem;
    }
}
