// Stand-in for the game's extra layer drawn over an entity.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;

public abstract class RenderLayer<S, M extends EntityModel<? super S>> {
	protected final RenderLayerParent<S, M> renderer;

	protected RenderLayer(RenderLayerParent<S, M> renderer) {
		this.renderer = renderer;
	}

	/** Poses the layer for this frame; drawing is not modelled. */
	public void extract(S state) {
	}
}
