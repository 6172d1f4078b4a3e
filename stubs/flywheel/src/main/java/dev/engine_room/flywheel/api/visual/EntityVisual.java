// Stand-in for flywheel's visual of one entity.
package dev.engine_room.flywheel.api.visual;

import net.minecraft.world.entity.Entity;

public interface EntityVisual<T extends Entity> {
}
