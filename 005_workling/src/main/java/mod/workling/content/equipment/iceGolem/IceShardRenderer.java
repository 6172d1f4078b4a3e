package mod.workling.content.equipment.iceGolem;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/** Draws the ice shard as its item. */
public class IceShardRenderer extends ThrownItemRenderer<IceShard> {
	public IceShardRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
