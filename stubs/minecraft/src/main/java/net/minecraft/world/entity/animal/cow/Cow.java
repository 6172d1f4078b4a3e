// Stand-in for the game's cow.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cow extends AbstractCow {
	public Cow(EntityType<? extends Cow> type, Level level) {
		super(type, level);
	}
}
