/*
 * Keeps, for one slide, the block states of its left and right neighbours and its TrainSlideType,
 * and writes them to the block entity tag under left, right and type and reads them back. The
 * neighbours are taken from TrainSlideBlock.getNeighbors when setNeighborState runs, so they are a
 * snapshot and do not follow later changes in the level.
 */
package com.valdanex.create_train_parts.content.decoration.trainSlide;

import com.valdanex.create_train_parts.AllBlockEntityTypes;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TrainSlideBlockEntity extends BlockEntity {
    /**
     * Holds at most the keys left and right; a side absent here is not saved, and a side absent
     * from a loaded tag keeps its old entry.
     */
    private final Map<String, BlockState> neighborStates = new HashMap<>();
    private TrainSlideType trainSlideType = TrainSlideType.ANDESITE;

    public TrainSlideBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.TRAIN_SLIDE.get(), pos, state);
    }

    /**
     * Keeps the states now left and right of this slide, as getNeighbors finds them in the level
     * (state is the slide's own, already set there).
     */
    public void setNeighborState(BlockState state) {
        // Needs the level set and both sides present in the returned map, each with a BlockState
        // under state.
        Map<String, Map<String, Object>> neighbors = TrainSlideBlock.getNeighbors(getLevel(), getBlockPos());
        neighborStates.put("left", (BlockState) neighbors.get("left").get("state"));
        neighborStates.put("right", (BlockState) neighbors.get("right").get("state"));
    }

    public Map<String, BlockState> getNeighborStates() {
        // Returns the map itself, so changes made through it change what this entity saves.
        return neighborStates;
    }

    public void setTrainSlideType(TrainSlideType trainSlideType) {
        this.trainSlideType = trainSlideType;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        neighborStates.forEach((side, state) -> tag.put(side, NbtUtils.writeBlockState(state)));
        tag.putString("type", trainSlideType.m_7912_());
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        for (String side : new String[]{"left", "right"}) {
            if (tag.contains(side)) {
                neighborStates.put(side, NbtUtils.readBlockState(tag.getCompoundOrEmpty(side)));
            }
        }
        trainSlideType = TrainSlideType.valueOf(tag.getStringOr("type", "andesite").toUpperCase(Locale.ROOT));
    }
}
