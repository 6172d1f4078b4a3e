/*
 * An entity type with no behaviour beyond the base entity; its builder gives it a one-by-one block
 * bounding box.
 */
package mod.workling.content.equipment.blueprint;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A crafting blueprint hung on a wall. */
public class BlueprintEntity extends Entity {

	public BlueprintEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	public static void build(EntityType.Builder<?> builder) {
		builder.sized(1, 1);
	}
}
