/*
 * Links a block to its block entity. The implementing block names the entity class and registered
 * type, and the default methods create entities from that type, tick smart entities, and find the
 * entity at a position after checking its class.
 */
package mod.workling.foundation.block;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block with a block entity of one class and type.
 */
public interface IBE<T extends BlockEntity> extends EntityBlock {

    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    @Override
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    /** Smart block entities tick every game tick. */
    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        // The same ticker is returned for every level and type, client side included, and any
        // entity that is not a SmartBlockEntity is skipped.
        return (tickLevel, pos, tickState, be) -> {
            if (be instanceof SmartBlockEntity smart)
                smart.tick();
        };
    }

    /** The block entity at pos, or null when there is none of this block's class. */
    default T getBlockEntity(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        // isInstance is false for null, so an empty position and a position holding an entity of
        // another class both give null.
        return getBlockEntityClass().isInstance(be) ? getBlockEntityClass().cast(be) : null;
    }

    default java.util.Optional<T> getBlockEntityOptional(Level level, BlockPos pos) {
        return java.util.Optional.ofNullable(getBlockEntity(level, pos));
    }

    default void withBlockEntityDo(Level level, BlockPos pos, Consumer<T> action) {
        T be = getBlockEntity(level, pos);
        if (be != null)
            action.accept(be);
    }
}
