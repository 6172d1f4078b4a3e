/*
 * Runs only on the client and binds the train_slide block entity type to TrainSlideRenderer.
 */
package com.valdanex.create_train_parts;

import com.valdanex.create_train_parts.content.decoration.trainSlide.TrainSlideRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** The client half of the mod: the slide's block entity renderer. */
@Mod(value = CreateTrainParts.MOD_ID, dist = Dist.CLIENT)
public class CreateTrainPartsClient {
    public CreateTrainPartsClient(IEventBus modBus) {
        // The type holder is read inside the listener, after registration, and
        // TrainSlideRenderer::new is the provider that takes the renderer context.
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                event -> event.registerBlockEntityRenderer(AllBlockEntityTypes.TRAIN_SLIDE.get(), TrainSlideRenderer::new));
    }
}
