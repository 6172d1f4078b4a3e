/*
 * Abstract base for horizontally facing blocks that also implement IWrenchable; it only passes the
 * properties on to HorizontalDirectionalBlock.
 */
package com.valdanex.create_train_parts.foundation.block;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

public abstract class WrenchableHorizontalDirectionalBlock extends HorizontalDirectionalBlock implements IWrenchable {
    protected WrenchableHorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }
}
