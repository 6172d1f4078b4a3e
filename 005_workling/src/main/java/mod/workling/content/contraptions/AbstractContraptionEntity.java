package mod.workling.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An entity carrying a moving structure of blocks. */
public abstract class AbstractContraptionEntity extends Entity {

	protected AbstractContraptionEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	/** The entity's box is one block; the blocks it carries have their own shapes. */
	public static void build(EntityType.Builder<?> builder) {
		builder.sized(1, 1);
	}
}
