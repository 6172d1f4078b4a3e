/*
 * Reuses the andesite golem renderer for the brass archer golem, handing it the archer model layer
 * and the archer's body and eyes textures under the mod's resource namespace.
 */
package mod.workling.content.equipment.archerGolem;

import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** The golem renderer on the archer's model layer. */
public class BrassArcherGolemRenderer extends AndesiteGolemRenderer {
	public BrassArcherGolemRenderer(EntityRendererProvider.Context context) {
		super(context, BrassArcherGolemModel.LAYER,
				Workling.asResource("textures/entity/brass_archer_golem/brass_archer_golem.png"),
				Workling.asResource("textures/entity/brass_archer_golem/brass_archer_golem_eyes.png"), false);
	}
}
