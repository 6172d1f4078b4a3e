/*
 * Gives contraptions carried along a gantry their own entity class, adding nothing to the base
 * contraption entity.
 */
package mod.workling.content.contraptions.gantry;

import mod.workling.content.contraptions.AbstractContraptionEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A contraption carried along a gantry shaft. */
public class GantryContraptionEntity extends AbstractContraptionEntity {

	public GantryContraptionEntity(EntityType<?> type, Level level) {
		super(type, level);
	}
}
