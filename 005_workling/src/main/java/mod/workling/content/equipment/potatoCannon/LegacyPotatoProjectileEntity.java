package mod.workling.content.equipment.potatoCannon;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A potato cannon shot of the old kind, kept so saved worlds still load it. */
public class LegacyPotatoProjectileEntity extends Entity {

	public LegacyPotatoProjectileEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	public static class Renderer extends EntityRenderer<LegacyPotatoProjectileEntity, EntityRenderState> {
		public Renderer(EntityRendererProvider.Context context) {
			super(context);
		}
	}
}
