package mod.workling.content.equipment.wrench;

import mod.workling.AllSoundEvents;
import mod.workling.Workling;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that reacts to the wrench; by default it does nothing and lets the use pass.
 */
public interface IWrenchable {

    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        return InteractionResult.PASS;
    }

    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        return InteractionResult.PASS;
    }

    static void playRemoveSound(Level level, BlockPos pos) {
        AllSoundEvents.WRENCH_REMOVE.playOnServer(level, pos, 1, .5f + Workling.RANDOM.nextFloat() * .5f);
    }
}
