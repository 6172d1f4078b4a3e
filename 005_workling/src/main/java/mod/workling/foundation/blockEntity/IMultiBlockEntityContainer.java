package mod.workling.foundation.blockEntity;

import net.minecraft.core.BlockPos;

/**
 * A block entity that is one part of a multiblock with a controller part.
 */
public interface IMultiBlockEntityContainer {

    BlockPos getController();

    boolean isController();

    void setController(BlockPos controller);

    /** Where this part was when the controller reference was last set; null if never. */
    BlockPos getLastKnownPos();
}
