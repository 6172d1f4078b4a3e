package mod.workling.content.logistics.box;

import dev.engine_room.flywheel.api.visual.EntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

/** The package's visual: the box it holds, as it was when the visual was made. */
public class PackageVisual implements EntityVisual<PackageEntity> {

	public final PackageEntity entity;

	public PackageVisual(VisualizationContext context, PackageEntity entity, float partialTick) {
		this.entity = entity;
	}
}
