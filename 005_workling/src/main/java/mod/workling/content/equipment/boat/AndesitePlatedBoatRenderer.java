/*
 * Renderer bound to boat entities that only hands its context to the base entity renderer and uses
 * the plain render state, overriding nothing.
 */
package mod.workling.content.equipment.boat;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.vehicle.boat.Boat;

/** Draws the andesite-plated boat. */
public class AndesitePlatedBoatRenderer extends EntityRenderer<Boat, EntityRenderState> {

	public AndesitePlatedBoatRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
