package mod.workling.foundation.utility;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Breaking blocks on behalf of a machine or a golem, handing the drops to the caller.
 */
public final class BlockHelper {

    private BlockHelper() {
    }

    public static void destroyBlock(Level level, BlockPos pos, float effectChance, Consumer<ItemStack> droppedItemCallback) {
        destroyBlockAs(level, pos, null, ItemStack.EMPTY, effectChance, droppedItemCallback);
    }

    /**
     * Removes the block; on the server its drops, as broken with the tool by the player (or by no
     * one), go to the callback instead of the ground.
     */
    public static void destroyBlockAs(Level level, BlockPos pos, Player player, ItemStack tool, float effectChance,
                                      Consumer<ItemStack> droppedItemCallback) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.AIR))
            return;
        if (!level.isClientSide())
            for (ItemStack drop : Block.getDrops(state, level, pos, level.getBlockEntity(pos), player, tool))
                droppedItemCallback.accept(drop);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }
}
