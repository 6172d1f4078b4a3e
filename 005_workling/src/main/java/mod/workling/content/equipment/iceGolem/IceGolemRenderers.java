/*
 * Supplies renderer factories for the ice worker and ice warrior golems. Both use
 * AndesiteGolemRenderer.family with that golem's ice model layer and name, and both pass the same
 * final flag.
 */
package mod.workling.content.equipment.iceGolem;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** The ice golems' renderers: the golem renderer on the ice model layers. */
public final class IceGolemRenderers {
	private IceGolemRenderers() {}

	public static AndesiteGolemRenderer worker(EntityRendererProvider.Context context) {
		return AndesiteGolemRenderer.family(context, IceGolemModels.ICE_WORKER, "ice_worker", false);
	}

	public static AndesiteGolemRenderer warrior(EntityRendererProvider.Context context) {
		return AndesiteGolemRenderer.family(context, IceGolemModels.ICE_WARRIOR, "ice_warrior", false);
	}
}
