/*
 * Mod entry point: the constructor receives the mod event bus and hands it to the block and block
 * entity registers.
 */
package com.valdanex.create_train_parts;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(CreateTrainParts.MOD_ID)
public class CreateTrainParts {
    public static final String MOD_ID = "create_train_parts";

    public CreateTrainParts(IEventBus modBus) {
        AllBlocks.register(modBus);
        AllBlockEntityTypes.register(modBus);
    }
}
