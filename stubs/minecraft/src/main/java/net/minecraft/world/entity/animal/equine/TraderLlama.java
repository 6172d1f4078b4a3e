// Stand-in for the game's wandering trader's llama.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class TraderLlama extends Llama {
	public TraderLlama(EntityType<? extends TraderLlama> type, Level level) {
		super(type, level);
	}
}
