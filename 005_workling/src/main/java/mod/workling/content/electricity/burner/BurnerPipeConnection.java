/*
 * Keeps a burner block's kind in step with fluid piping on the server. A burner with a qualifying
 * pipe beneath it and a heat level other than NONE should be the liquid variant; any other burner
 * should be the plain one. When the current block is the wrong kind, update swaps it for the other
 * block with the same HEAT_LEVEL and FACING. It then copies the old block entity's state to the
 * new one and moves liquid fuel across through the retained-fuel hooks. hasPipe decides which
 * blocks below count as a pipe.
 */
package mod.workling.content.electricity.burner;

import mod.workling.AllBlocks;
import mod.workling.content.fluids.FluidPropagator;
import mod.workling.content.fluids.pipes.AxisPipeBlock;
import mod.workling.content.fluids.pipes.EncasedPipeBlock;
import mod.workling.content.fluids.pipes.FluidPipeBlock;
import mod.workling.content.fluids.pipes.GlassFluidPipeBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Swaps between equivalent Blaze and Liquid Blaze Burners when a fluid pipe connects or disconnects. */
public final class BurnerPipeConnection {
    private BurnerPipeConnection() {}

    /** Synchronize the burner at a block entity's position. */
    public static boolean update(BlazeBurnerBlockEntity source) {
        // A block entity not placed in a level has nothing to synchronize, so this reports no
        // replacement.
        Level level = source.getLevel();
        return level != null && update(level, source.getBlockPos());
    }

    /** Synchronize the burner at a position. Returns whether a replacement happened. */
    public static boolean update(Level level, BlockPos pos) {
        // Only the server replaces blocks; on the client the call changes nothing.
        if (level.isClientSide())
            return false;

        // Captured before the replacement, because setting a different block replaces the block
        // entity; this instance is the copy source later.
        BlazeBurnerBlockEntity source = level.getBlockEntity(pos) instanceof BlazeBurnerBlockEntity burner ? burner : null;
        BlockState oldState = level.getBlockState(pos);
        boolean liquid = AllBlocks.LIQUID_BLAZE_BURNER.has(oldState);
        // Any other block at the position is left alone.
        if (!liquid && !AllBlocks.BLAZE_BURNER.has(oldState))
            return false;

        // A burner at heat level NONE never counts as connected, so it reverts to, or stays, the
        // plain block even with a pipe below.
        boolean connected = oldState.getValue(BlazeBurnerBlock.HEAT_LEVEL) != BlazeBurnerBlock.HeatLevel.NONE && hasPipe(level, pos);
        // Already the right kind: liquid with a pipe, or plain without one.
        if (liquid == connected)
            return false;

        // Only HEAT_LEVEL and FACING carry over; every other property of the new state starts at
        // the new block's default.
        BlockState replacement = AllBlocks.LIQUID_BLAZE_BURNER.getDefaultState()
            .setValue(BlazeBurnerBlock.HEAT_LEVEL, oldState.getValue(BlazeBurnerBlock.HEAT_LEVEL))
            .setValue(BlazeBurnerBlock.FACING, oldState.getValue(BlazeBurnerBlock.FACING));
        if (!connected)
            replacement = AllBlocks.BLAZE_BURNER.getDefaultState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, oldState.getValue(BlazeBurnerBlock.HEAT_LEVEL))
                .setValue(BlazeBurnerBlock.FACING, oldState.getValue(BlazeBurnerBlock.FACING));
        // If the world refuses the change, no state is moved and the result is false.
        if (!level.setBlockAndUpdate(pos, replacement))
            return false;

        // The block entity created for the replacement block receives the old one's burner state.
        if (level.getBlockEntity(pos) instanceof BlazeBurnerBlockEntity target) {
            if (source != null)
                source.copyStateTo(target);
            // Liquid to plain: the tank's contents are parked on the plain burner, so they can
            // return if a pipe reconnects.
            if (source instanceof LiquidBlazeBurnerBlockEntity liquidSource)
                liquidSource.retainFuelIn(target);
            // Plain to liquid: the new tank is loaded from whatever fuel the plain burner was
            // holding.
            if (source != null && target instanceof LiquidBlazeBurnerBlockEntity liquidTarget)
                liquidTarget.restoreFuelFrom(source);
        }
        return true;
    }

    /**
     * Only the block directly below is examined, and glass fluid pipes there never connect.
     */
    private static boolean hasPipe(Level level, BlockPos burnerPos) {
        for (Direction side : new Direction[]{Direction.DOWN}) {
            BlockState pipe = level.getBlockState(burnerPos.relative(side));
            if (pipe.getBlock() instanceof GlassFluidPipeBlock)
                continue;

            Direction towardBurner = side.getOpposite();
            // An axis pipe counts only when it runs vertically, along the same axis as the down
            // side.
            if (pipe.getBlock() instanceof AxisPipeBlock) {
                if (pipe.getValue(AxisPipeBlock.AXIS) == side.getAxis())
                    return true;
            } else if (pipe.getBlock() instanceof FluidPipeBlock || pipe.getBlock() instanceof EncasedPipeBlock) {
                // With down as the only side tested, any plain or encased fluid pipe below counts
                // without its connection properties being read.
                if (side == Direction.DOWN)
                    return true;
                // Otherwise a pipe counts if it is open toward the burner, has no open side at
                // all, or is a straight run along the side's axis.
                if (pipe.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(towardBurner)))
                    return true;
                boolean isolated = true;
                for (Direction direction : Direction.values()) {
                    isolated &= !pipe.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction));
                }
                if (isolated)
                    return true;
                Direction.Axis axis = FluidPropagator.getStraightPipeAxis(pipe);
                if (axis == side.getAxis())
                    return true;
            }
        }
        return false;
    }
}
