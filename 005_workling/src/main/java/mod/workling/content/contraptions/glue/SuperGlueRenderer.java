/*
 * Registers a renderer for the super glue entity that overrides nothing, so only the base entity
 * renderer's behaviour applies, with the plain render state.
 */
package mod.workling.content.contraptions.glue;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class SuperGlueRenderer extends EntityRenderer<SuperGlueEntity, EntityRenderState> {

	public SuperGlueRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
