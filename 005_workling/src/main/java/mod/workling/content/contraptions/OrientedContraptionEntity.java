package mod.workling.content.contraptions;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A contraption that moves freely and turns to face its motion. */
public class OrientedContraptionEntity extends AbstractContraptionEntity {

	public OrientedContraptionEntity(EntityType<?> type, Level level) {
		super(type, level);
	}
}
