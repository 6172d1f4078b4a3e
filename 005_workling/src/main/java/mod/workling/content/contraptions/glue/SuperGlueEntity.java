package mod.workling.content.contraptions.glue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A glued area: the blocks inside it move together. */
public class SuperGlueEntity extends Entity {

	public SuperGlueEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	public static void build(EntityType.Builder<?> builder) {
		builder.sized(1, 1);
	}
}
