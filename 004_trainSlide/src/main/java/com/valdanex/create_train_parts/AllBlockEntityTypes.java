/*
 * Registers one block entity type, train_slide, in the mod's namespace for the four slide blocks;
 * register hooks its deferred register to the mod event bus.
 */
package com.valdanex.create_train_parts;

import com.valdanex.create_train_parts.content.decoration.trainSlide.TrainSlideBlockEntity;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllBlockEntityTypes {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, CreateTrainParts.MOD_ID);

    /**
     * The supplier runs only when the registry fills, so the four block holders it reads must be
     * registered by then; this one type serves every slide type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrainSlideBlockEntity>> TRAIN_SLIDE = BLOCK_ENTITY_TYPES.register("train_slide",
            () -> new BlockEntityType<>(TrainSlideBlockEntity::new, Set.of(AllBlocks.TRAIN_SLIDE_ANDESITE.get(), AllBlocks.TRAIN_SLIDE_BRASS.get(),
                    AllBlocks.TRAIN_SLIDE_COPPER.get(), AllBlocks.TRAIN_SLIDE_TRAIN.get())));

    static void register(IEventBus modBus) {
        BLOCK_ENTITY_TYPES.register(modBus);
    }
}
