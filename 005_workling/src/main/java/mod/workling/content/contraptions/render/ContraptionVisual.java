/*
 * Keeps the visualization context and the entity given at construction in protected fields for
 * subclasses to build on. It overrides no drawing methods of its own.
 */
package mod.workling.content.contraptions.render;

import dev.engine_room.flywheel.api.visual.EntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import mod.workling.content.contraptions.AbstractContraptionEntity;

/** The instanced visual of a contraption's blocks. */
public class ContraptionVisual<E extends AbstractContraptionEntity> implements EntityVisual<E> {

	protected final VisualizationContext context;
	protected final E entity;

	public ContraptionVisual(VisualizationContext context, E entity, float partialTick) {
		this.context = context;
		this.entity = entity;
	}
}
