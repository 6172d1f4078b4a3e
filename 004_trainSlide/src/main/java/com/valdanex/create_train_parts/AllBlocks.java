/*
 * Registers four slide blocks in the mod's namespace, each with a block item of the same name, and
 * hooks both registers to the mod event bus.
 */
package com.valdanex.create_train_parts;

import com.valdanex.create_train_parts.content.decoration.trainSlide.TrainSlideBlock;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllBlocks {
    /**
     * Static fields initialise top to bottom, so these two registers must stay above the
     * TRAIN_SLIDE fields, whose trainSlide calls already use them.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(CreateTrainParts.MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(CreateTrainParts.MOD_ID);

    public static final DeferredBlock<TrainSlideBlock> TRAIN_SLIDE_ANDESITE = trainSlide("train_slide_andesite");
    public static final DeferredBlock<TrainSlideBlock> TRAIN_SLIDE_BRASS = trainSlide("train_slide_brass");
    public static final DeferredBlock<TrainSlideBlock> TRAIN_SLIDE_COPPER = trainSlide("train_slide_copper");
    public static final DeferredBlock<TrainSlideBlock> TRAIN_SLIDE_TRAIN = trainSlide("train_slide_train");

    private static DeferredBlock<TrainSlideBlock> trainSlide(String name) {
        // strength(3.0F) sets both hardness and blast resistance to 3.
        DeferredBlock<TrainSlideBlock> block = BLOCKS.register(name, () -> new TrainSlideBlock(BlockBehaviour.Properties.of().strength(3.0F)));
        // The item supplier calls block.get() only when items register, after blocks; e.g.
        // train_slide_brass gets a plain BlockItem for the brass slide.
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }
}
