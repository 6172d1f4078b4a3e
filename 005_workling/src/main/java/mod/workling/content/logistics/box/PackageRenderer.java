/*
 * Supplies the bare renderer the entity type needs. createRenderState returns a plain
 * EntityRenderState with no package-specific fields.
 */
package mod.workling.content.logistics.box;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Draws nothing itself: the package's visual shows the box. */
public class PackageRenderer extends EntityRenderer<PackageEntity, EntityRenderState> {

	public PackageRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	public EntityRenderState createRenderState() {
		return new EntityRenderState();
	}
}
