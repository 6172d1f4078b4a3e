/*
 * A generic entity renderer for any contraption entity type that overrides nothing. Subclasses
 * such as the oriented renderer only bind the entity type, and the provider context reaches the
 * base renderer unchanged.
 */
package mod.workling.content.contraptions.render;

import mod.workling.content.contraptions.AbstractContraptionEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** The contraption's own renderer; its blocks are drawn by {@link ContraptionVisual}. */
public class ContraptionEntityRenderer<C extends AbstractContraptionEntity> extends EntityRenderer<C, EntityRenderState> {

	public ContraptionEntityRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
