/*
 * Binds the generic contraption renderer to the oriented contraption entity type, passing the
 * provider context straight through.
 */
package mod.workling.content.contraptions.render;

import mod.workling.content.contraptions.OrientedContraptionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class OrientedContraptionEntityRenderer extends ContraptionEntityRenderer<OrientedContraptionEntity> {

	public OrientedContraptionEntityRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
