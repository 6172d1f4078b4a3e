// Stand-in for the game's renderer that carries layers: it gives them its model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;

public interface RenderLayerParent<S, M extends EntityModel<? super S>> {
}
