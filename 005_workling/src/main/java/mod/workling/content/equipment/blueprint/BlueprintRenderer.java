/*
 * Renderer for the blueprint entity that only passes its context to the base renderer, with the
 * plain render state and no drawing code.
 */
package mod.workling.content.equipment.blueprint;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class BlueprintRenderer extends EntityRenderer<BlueprintEntity, EntityRenderState> {

	public BlueprintRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
