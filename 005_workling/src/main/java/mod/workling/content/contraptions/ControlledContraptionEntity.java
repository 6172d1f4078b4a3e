package mod.workling.content.contraptions;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A contraption moved by the block that controls it, such as a bearing or a piston. */
public class ControlledContraptionEntity extends AbstractContraptionEntity {

	public ControlledContraptionEntity(EntityType<?> type, Level level) {
		super(type, level);
	}
}
