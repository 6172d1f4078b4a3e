package mod.workling;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Workling's tags.
 */
public class AllTags {

    public enum AllEntityTags {
        /** Animals that may sit on a linked seat as a stock keeper. */
        STOCK_KEEPER_SEAT_ANIMALS;

        public final TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, Workling.asResource(name().toLowerCase(Locale.ROOT)));

        public boolean matches(Entity entity) {
            return entity.getType().is(tag);
        }
    }

    /** Loads this class. */
    public static void register() {}
}
