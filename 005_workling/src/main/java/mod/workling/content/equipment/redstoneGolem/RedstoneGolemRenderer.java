/*
 * Reuses the andesite golem renderer and model family for the stocker, passing its own body and
 * eyes textures to that shared renderer.
 */
package mod.workling.content.equipment.redstoneGolem;

import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;
import mod.workling.content.equipment.andesiteGolem.GolemFamilyModels;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** The stocker drawn on the andesite golem body with its own textures. */
public class RedstoneGolemRenderer extends AndesiteGolemRenderer {

	public RedstoneGolemRenderer(EntityRendererProvider.Context ctx) {
		// The stocker's textures are drawn over the andesite body, so they must follow that
		// model's texture layout.
		super(ctx, GolemFamilyModels.ANDESITE,
			Workling.asResource("textures/entity/redstone_golem/redstone_golem.png"),
			Workling.asResource("textures/entity/redstone_golem/redstone_golem_eyes.png"), false);
	}
}
