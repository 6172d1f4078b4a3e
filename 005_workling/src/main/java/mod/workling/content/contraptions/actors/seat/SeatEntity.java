package mod.workling.content.contraptions.actors.seat;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The invisible entity a seated rider rides; it goes away once it has no rider. */
public class SeatEntity extends Entity {

	public SeatEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	public static void build(EntityType.Builder<?> builder) {
		builder.sized(0.25f, 0.35f);
	}

	@Override
	public void tick() {
		super.tick();
		if (!level().isClientSide() && getPassengers().isEmpty())
			discard();
	}

	/** Draws nothing: the seat block is what is seen. */
	public static class Render extends EntityRenderer<SeatEntity, EntityRenderState> {
		public Render(EntityRendererProvider.Context context) {
			super(context);
		}
	}
}
