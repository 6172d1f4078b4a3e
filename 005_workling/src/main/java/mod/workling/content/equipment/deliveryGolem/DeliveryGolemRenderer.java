/*
 * Courier renderer that reuses the andesite golem renderer and its model set, swapping in the
 * delivery golem's body and eyes textures; the trailing false is passed straight to the base
 * renderer.
 */
package mod.workling.content.equipment.deliveryGolem;

import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;
import mod.workling.content.equipment.andesiteGolem.GolemFamilyModels;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** The courier drawn on the andesite golem body with its own textures. */
public class DeliveryGolemRenderer extends AndesiteGolemRenderer {

	public DeliveryGolemRenderer(EntityRendererProvider.Context ctx) {
		super(ctx, GolemFamilyModels.ANDESITE,
			Workling.asResource("textures/entity/delivery_golem/delivery_golem.png"),
			Workling.asResource("textures/entity/delivery_golem/delivery_golem_eyes.png"), false);
	}
}
