// Stand-in for the game's mule.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Mule extends AbstractHorse {
	public Mule(EntityType<? extends Mule> type, Level level) {
		super(type, level);
	}
}
