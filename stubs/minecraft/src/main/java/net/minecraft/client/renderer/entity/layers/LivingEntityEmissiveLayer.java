// Stand-in for the game's glowing layer: a texture drawn at full brightness over its own model, faded by an alpha function.
package net.minecraft.client.renderer.entity.layers;

import java.util.function.Function;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public class LivingEntityEmissiveLayer<S extends LivingEntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
	private final Function<S, Identifier> texture;
	private final AlphaFunction<S> alpha;
	private final M model;
	private final Function<Identifier, RenderType> renderType;
	/** The alpha of the last frame extracted. */
	public float lastAlpha;

	public LivingEntityEmissiveLayer(RenderLayerParent<S, M> renderer, Function<S, Identifier> texture, AlphaFunction<S> alpha, M model,
			Function<Identifier, RenderType> renderType, boolean alwaysVisible) {
		super(renderer);
		this.texture = texture;
		this.alpha = alpha;
		this.model = model;
		this.renderType = renderType;
	}

	@Override
	public void extract(S state) {
		lastAlpha = alpha.apply(state, state.ageInTicks);
		model.setupAnim(state);
	}

	@FunctionalInterface
	public interface AlphaFunction<S> {
		float apply(S state, float ageInTicks);
	}
}
