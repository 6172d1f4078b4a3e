/*
 * Defines a horizontally facing slide block with a block entity, whose OPEN, POWERED, VISIBLE,
 * CONNECTED and TYPE properties decide its collision shape, render mode and pathfinding. Placement
 * and neighbour updates set CONNECTED by checking the two side positions for slides with the same
 * facing and TYPE. toggle then carries an open or close change along that connected row by
 * recursion, and neighborChanged starts it when redstone power on the block or its sides changes.
 * The block entity is given the current state on placement and after each neighbour update, so
 * that a later update can compare the old side neighbours with the new ones. Open shapes are built
 * facing north and then rotated to the block's facing.
 */
package com.valdanex.create_train_parts.content.decoration.trainSlide;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.block.IHaveBigOutline;
import com.valdanex.create_train_parts.AllBlockEntityTypes;
import com.valdanex.create_train_parts.AllBlocks;
import com.valdanex.create_train_parts.foundation.block.WrenchableHorizontalDirectionalBlock;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A slide block that can be wrenched, uses TrainSlideBlockEntity through IBE, and may have an
 * outline larger than one block, because the open steps reach past the block's front face.
 */
public class TrainSlideBlock extends WrenchableHorizontalDirectionalBlock implements IBE<TrainSlideBlockEntity>, IHaveBigOutline, IWrenchable {
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");
    /**
     * When true, the block renders as a normal model. When false, it renders through its block
     * entity (see m_7514_). Every path that opens the block sets this to false.
     */
    public static final BooleanProperty VISIBLE = BooleanProperty.m_61465_("visible");
    /**
     * Records which side neighbours are matching slides: same facing and same TYPE. Only getState
     * computes it, and both the open shape and toggle's spreading read it.
     */
    public static final EnumProperty<ConnectedState> CONNECTED = EnumProperty.m_61587_("connected", ConnectedState.class);
    /**
     * Collision shape for a closed slide: one full cube.
     */
    private static final VoxelShape CLOSED = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);
    private final BlockSetType type = BlockSetType.f_271198_;
    public static final EnumProperty<TrainSlideType> TYPE = EnumProperty.m_61587_("type", TrainSlideType.class);


    public TrainSlideBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * A closed slide is solid. An open slide is its housing joined with the steps, and both are
     * sized by CONNECTED, so neighbouring open slides in a row form one continuous shape.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (!state.m_61143_(OPEN)) {
            return CLOSED;
        } else {
            Direction facing = state.m_61143_(f_54117_);
            ConnectedState connected = state.m_61143_(CONNECTED);
            return union(housing(facing, connected), slideSteps(facing, connected));
        }
    }

    /**
     * On the server only, the block entity stores the placed state and its TYPE, so that the first
     * neighborChanged has side neighbours to compare against.
     */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof TrainSlideBlockEntity trainSlideBlockEntity) {
                trainSlideBlockEntity.setNeighborState(state);
                trainSlideBlockEntity.setTrainSlideType(state.m_61143_(TYPE));
            }
        }
    }

    /**
     * The main shape is the collision shape, computed with an empty collision context.
     */
    public VoxelShape m_6079_(BlockState state, BlockGetter level, BlockPos pos) {
        return this.m_5940_(state, level, pos, CollisionContext.m_82749_());
    }

    /**
     * Facing comes from the placer's horizontal direction. If either side position holds a slide
     * that is already open, the new block starts open to match its row.
     */
    public BlockState m_5573_(BlockPlaceContext pContext) {
        BlockPos pos = pContext.m_8083_();
        BlockState state = pContext.m_43725_().m_8055_(pos);
        Direction facing = pContext.m_8125_().m_122424_();
        Level level = pContext.m_43725_();
        String function = "getStateForPlacement";
        // The type comes from the held item, not from the default state, so four items can share
        // this block class.
        TrainSlideType type = this.determineType(pContext.m_43722_());
        BlockState stateForPlacement = super.m_5573_(pContext);
        boolean open = false;
        BlockState leftState = level.m_8055_(pos.m_121945_(facing.m_122428_()));
        BlockState rightState = level.m_8055_(pos.m_121945_(facing.m_122427_()));
        if (leftState.m_60734_() instanceof TrainSlideBlock && leftState.m_61138_(OPEN) && leftState.m_61143_(OPEN)) {
            open = true;
        }

        if (rightState.m_60734_() instanceof TrainSlideBlock && rightState.m_61138_(OPEN) && rightState.m_61143_(OPEN)) {
            open = true;
        }

        Level levelForPlacement = pContext.m_43725_();
        // Looks up any block entity already present at the target position and gives it the type
        // before the new state is returned.
        BlockEntity blockEntity = levelForPlacement.m_7702_(pos);
        if (blockEntity instanceof TrainSlideBlockEntity trainSlideBlockEntity) {
            trainSlideBlockEntity.setTrainSlideType(type);
        }

        // The overrides apply only when the parent's placement state has OPEN set. Otherwise that
        // state is returned unchanged, with the type from the block's own default state.
        if (stateForPlacement != null && stateForPlacement.m_61143_(OPEN)) {
            // TYPE is written before getState, because getState only connects to neighbours whose
            // TYPE equals this state's.
            stateForPlacement = stateForPlacement.m_61124_(TYPE, type);
            state = getState(stateForPlacement, pos, level, facing, function);
            // open, VISIBLE and POWERED are chosen together: placing next to an open slide gives
            // OPEN=true, VISIBLE=false, POWERED=true. CONNECTED is copied from the state getState
            // computed.
            return stateForPlacement.m_61124_(OPEN, open).m_61124_(VISIBLE, !open).m_61124_(POWERED, open).m_61124_(f_54117_, facing).m_61124_(CONNECTED, state.m_61143_(CONNECTED)).m_61124_(TYPE, type);
        } else {
            return stateForPlacement;
        }
    }

    /**
     * Matches the item against the four registered slide items. Any other item falls back to
     * ANDESITE.
     */
    private TrainSlideType determineType(ItemStack item) {
        if (item.m_41720_() == AllBlocks.TRAIN_SLIDE_ANDESITE.m_5456_()) {
            return TrainSlideType.ANDESITE;
        } else if (item.m_41720_() == AllBlocks.TRAIN_SLIDE_BRASS.m_5456_()) {
            return TrainSlideType.BRASS;
        } else if (item.m_41720_() == AllBlocks.TRAIN_SLIDE_COPPER.m_5456_()) {
            return TrainSlideType.COPPER;
        } else if (item.m_41720_() == AllBlocks.TRAIN_SLIDE_TRAIN.m_5456_()) {
            return TrainSlideType.TRAIN;
        } else {
            return TrainSlideType.ANDESITE;
        }
    }

    /**
     * An empty-hand use toggles the block and its connected row. The result depends on whether the
     * level is client-side.
     */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        this.toggle(state, level, pos, player, (String)null, (Boolean)null);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * A wrench takes its own branch and does not toggle. Any other held item toggles the block as
     * an empty hand does.
     */
    protected InteractionResult use(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (stack.m_41720_() == AllItems.WRENCH.m_5456_()) {
            System.out.println("Wrench");
            this.m_6843_(state, Rotation.CLOCKWISE_90);
            return InteractionResult.FAIL;
        } else {
            this.toggle(state, level, pos, player, (String)null, (Boolean)null);
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /**
     * Uses update flags 10, the same value setOpen passes when it writes a state.
     */
    public void toggle(BlockState state, Level level, BlockPos pos, @Nullable Player player, String ignore, Boolean open) {
        this.toggle(state, level, pos, player, ignore, open, 10);
    }

    /**
     * Spreads one change along a connected row. Each recursive call gets ignore set to the side it
     * was reached from, so with slides A-B-C toggled at B, A is visited with ignore "right" and C
     * with ignore "left". Neither calls back into B, but each can go on further outward. A null
     * ignore becomes an empty string, so every side check can call equals on it.
     */
    public void toggle(BlockState state, Level level, BlockPos pos, @Nullable Player player, String ignore, Boolean open, int flags) {
        state = state.m_61122_(OPEN);
        if (ignore == null) {
            ignore = "";
        }

        if (open == null) {
            open = state.m_61122_(OPEN).m_61143_(OPEN);
        }

        Direction facing = state.m_61143_(f_54117_);
        BlockState otherSlideLeftState = null;
        BlockState otherSlideRightState = null;
        BlockPos otherSlideLeft = null;
        BlockPos otherSlideRight = null;
        // Which branches run depends on CONNECTED. BOTH visits both sides, while LEFT or RIGHT
        // visits one. A neighbour is visited only if it is a slide with the same facing and is not
        // on the ignored side.
        if (state.m_61143_(CONNECTED) == TrainSlideBlock.ConnectedState.BOTH) {
            otherSlideLeftState = (BlockState)((Map)getNeighbors(level, pos).get("left")).get("state");
            otherSlideRightState = (BlockState)((Map)getNeighbors(level, pos).get("right")).get("state");
            if (otherSlideLeftState.m_60734_() instanceof TrainSlideBlock && otherSlideLeftState.m_61143_(f_54117_) == facing && !ignore.equals("left")) {
                // The neighbour's state gets this call's open value and this block's POWERED
                // before it is passed on, so the whole row shares one power flag.
                otherSlideLeftState = otherSlideLeftState.m_61124_(OPEN, open).m_61124_(POWERED, state.m_61143_(POWERED));
                otherSlideLeft = (BlockPos)((Map)getNeighbors(level, pos).get("left")).get("pos");
                this.toggle(otherSlideLeftState, level, otherSlideLeft, player, "right", open, flags);
            }

            if (otherSlideRightState.m_60734_() instanceof TrainSlideBlock && otherSlideRightState.m_61143_(f_54117_) == facing && !ignore.equals("right")) {
                otherSlideRightState = otherSlideRightState.m_61124_(OPEN, open).m_61124_(POWERED, state.m_61143_(POWERED));
                otherSlideRight = (BlockPos)((Map)getNeighbors(level, pos).get("right")).get("pos");
                this.toggle(otherSlideRightState, level, otherSlideRight, player, "left", open, flags);
            }
        } else if (state.m_61143_(CONNECTED) == TrainSlideBlock.ConnectedState.LEFT) {
            otherSlideLeftState = (BlockState)((Map)getNeighbors(level, pos).get("left")).get("state");
            if (otherSlideLeftState.m_60734_() instanceof TrainSlideBlock && otherSlideLeftState.m_61143_(f_54117_) == facing && !ignore.equals("left")) {
                otherSlideLeftState = otherSlideLeftState.m_61124_(OPEN, open).m_61124_(POWERED, state.m_61143_(POWERED));
                otherSlideLeft = (BlockPos)((Map)getNeighbors(level, pos).get("left")).get("pos");
                this.toggle(otherSlideLeftState, level, otherSlideLeft, player, "right", open, flags);
            }
        } else if (state.m_61143_(CONNECTED) == TrainSlideBlock.ConnectedState.RIGHT) {
            otherSlideRightState = (BlockState)((Map)getNeighbors(level, pos).get("right")).get("state");
            if (otherSlideRightState.m_60734_() instanceof TrainSlideBlock && otherSlideRightState.m_61143_(f_54117_) == facing && !ignore.equals("right")) {
                otherSlideRightState = otherSlideRightState.m_61124_(OPEN, open).m_61124_(POWERED, state.m_61143_(POWERED));
                otherSlideRight = (BlockPos)((Map)getNeighbors(level, pos).get("right")).get("pos");
                this.toggle(otherSlideRightState, level, otherSlideRight, player, "left", open, flags);
            }
        }

        // Opening hides the static model, so the block entity can render the slide as it opens.
        if (state.m_61143_(OPEN)) {
            state = state.m_61124_(VISIBLE, false);
        }

        // The state is written only after the neighbours have been handled. The game event emitted
        // is the open or the close event, chosen by the written OPEN value.
        level.m_7731_(pos, state, flags);
        level.m_142346_(player, state.m_61143_(OPEN) ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
    }

    /**
     * Sets one block directly to a given open value and does not spread to neighbours. The call
     * does nothing if the state belongs to another block or already has that OPEN value.
     */
    public void setOpen(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this)) {
            return;
        }

        if (state.m_61143_(OPEN) == open) {
            return;
        }

        BlockState changedState = state.m_61124_(OPEN, open);
        if (open) {
            changedState = changedState.m_61124_(VISIBLE, false);
        }

        level.m_7731_(pos, changedState, 10);
        level.m_142346_(entity, open ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
    }

    /**
     * Redstone and neighbour handling. CONNECTED is recomputed when a side neighbour's block
     * differs from the block stored in the block entity. A change in power then sets OPEN to the
     * opposite of the power. For example, if a side position becomes powered while the stored
     * POWERED is false, toggle runs with open=false and flags 2.
     */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (state.m_60734_() instanceof TrainSlideBlock) {
            // Power counts from this position or either side position, so a row of slides reacts
            // to power next to any of them.
            boolean isPowered = isSlidePowered(level, pos, state);
            boolean powered = state.m_61143_(POWERED);
            boolean open = state.m_61143_(OPEN);
            TrainSlideType type = state.m_61143_(TYPE);
            BlockState leftState = level.m_8055_(pos.m_121945_(state.m_61143_(f_54117_).m_122428_()));
            BlockState rightState = level.m_8055_(pos.m_121945_(state.m_61143_(f_54117_).m_122427_()));
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof TrainSlideBlockEntity trainSlideBlockEntity) {
                Map<String, BlockState> neighborStates = trainSlideBlockEntity.getNeighborStates();
                BlockState oldLeftState = neighborStates.get("left");
                BlockState oldRightState = neighborStates.get("right");
                // Recompute connections only when a side neighbour's block changed
                if (oldLeftState != null && leftState.m_60734_() != oldLeftState.m_60734_() || oldRightState != null && rightState.m_60734_() != oldRightState.m_60734_()) {
                    state = getState(state, pos, level, state.m_61143_(f_54117_), "neighborChanged");
                    // getState may clear VISIBLE. POWERED, OPEN and TYPE are restored from the
                    // values read before, so recomputing connections changes nothing else.
                    state = state.m_61124_(POWERED, powered).m_61124_(OPEN, open).m_61124_(TYPE, type);
                    level.m_7731_(pos, state, 2);
                } else {
                    level.m_7731_(pos, state, 2);
                }
            } else {
                level.m_7731_(pos, state, 2);
            }

            // The new state passed to toggle already holds the new POWERED value, and toggle
            // copies that value to each connected neighbour.
            if (isPowered != powered) {
                state = state.m_61124_(POWERED, isPowered);
                state = state.m_61124_(OPEN, !isPowered);
                this.toggle(state, level, pos, (Player)null, (String)null, !isPowered, 2);
            } else {
                level.m_7731_(pos, state, 2);
            }

            // The final state is stored as the reference for the next update's neighbour
            // comparison.
            if (blockEntity instanceof TrainSlideBlockEntity trainSlideBlockEntity) {
                trainSlideBlockEntity.setNeighborState(state);
            }

        }
    }

    /**
     * Returns a map with keys "left" and "right". Each value is a map holding "state" (BlockState)
     * and "pos" (BlockPos). The block at pos must have a facing property, since it is read without
     * a check. Example: at (5,64,5) facing NORTH, left is (6,64,5) and right is (4,64,5). Facing
     * SOUTH swaps them, EAST puts left at z+1, and WEST puts left at z-1.
     */
    public static Map<String, Map<String, Object>> getNeighbors(Level level, BlockPos pos) {
        Map<String, Map<String, Object>> neighbors = new HashMap();
        Map<String, Object> leftData = new HashMap();
        Map<String, Object> rightData = new HashMap();
        Direction facing = level.m_8055_(pos).m_61143_(f_54117_);
        BlockPos left;
        BlockPos right;
        BlockState leftState;
        BlockState rightState;
        if (facing != Direction.NORTH && facing != Direction.SOUTH) {
            int z = pos.m_123343_();
            left = new BlockPos(pos.m_123341_(), pos.m_123342_(), facing == Direction.EAST ? z + 1 : z - 1);
            right = new BlockPos(pos.m_123341_(), pos.m_123342_(), facing == Direction.EAST ? z - 1 : z + 1);
            leftState = level.m_8055_(left);
            rightState = level.m_8055_(right);
        } else {
            int x = pos.m_123341_();
            left = new BlockPos(facing == Direction.NORTH ? x + 1 : x - 1, pos.m_123342_(), pos.m_123343_());
            right = new BlockPos(facing == Direction.NORTH ? x - 1 : x + 1, pos.m_123342_(), pos.m_123343_());
            leftState = level.m_8055_(left);
            rightState = level.m_8055_(right);
        }

        leftData.put("state", leftState);
        leftData.put("pos", left);
        rightData.put("state", rightState);
        rightData.put("pos", right);
        neighbors.put("left", leftData);
        neighbors.put("right", rightData);
        return neighbors;
    }

    /**
     * Returns the state with CONNECTED set from the side positions, using the same left and right
     * rule as getNeighbors. A side counts only if it holds a slide with the same facing and the
     * same TYPE. Example: a matching slide on the left only gives LEFT, and none gives NONE. The
     * facing argument is used instead of the state's own.
     */
    public static BlockState getState(BlockState state, BlockPos pos, Level level, Direction facing, String function) {
        BlockState finalState;
        if (facing != Direction.NORTH && facing != Direction.SOUTH) {
            int z = pos.m_123343_();
            BlockPos nextLeftPos = new BlockPos(pos.m_123341_(), pos.m_123342_(), facing == Direction.EAST ? z + 1 : z - 1);
            BlockPos nextRightPos = new BlockPos(pos.m_123341_(), pos.m_123342_(), facing == Direction.EAST ? z - 1 : z + 1);
            BlockState nextLeftState = level.m_8055_(nextLeftPos);
            BlockState nextRightState = level.m_8055_(nextRightPos);
            boolean blockLeft = false;
            boolean blockRight = false;
            if (nextLeftState.m_60734_() instanceof TrainSlideBlock && nextLeftState.m_61143_(f_54117_) == facing && state.m_61143_(TYPE) == nextLeftState.m_61143_(TYPE)) {
                blockLeft = true;
            }

            if (nextRightState.m_60734_() instanceof TrainSlideBlock && nextRightState.m_61143_(f_54117_) == facing && state.m_61143_(TYPE) == nextRightState.m_61143_(TYPE)) {
                blockRight = true;
            }

            if (blockLeft && blockRight) {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.BOTH);
            } else if (blockLeft) {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.LEFT);
            } else if (blockRight) {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.RIGHT);
            } else {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.NONE);
            }
        } else {
            int x = pos.m_123341_();
            BlockPos nextLeftPos = new BlockPos(facing == Direction.NORTH ? x + 1 : x - 1, pos.m_123342_(), pos.m_123343_());
            BlockPos nextRightPos = new BlockPos(facing == Direction.NORTH ? x - 1 : x + 1, pos.m_123342_(), pos.m_123343_());
            BlockState nextLeftState = level.m_8055_(nextLeftPos);
            BlockState nextRightState = level.m_8055_(nextRightPos);
            boolean blockLeft = false;
            boolean blockRight = false;
            if (nextLeftState.m_60734_() instanceof TrainSlideBlock && nextLeftState.m_61143_(f_54117_) == facing && state.m_61143_(TYPE) == nextLeftState.m_61143_(TYPE)) {
                blockLeft = true;
            }

            if (nextRightState.m_60734_() instanceof TrainSlideBlock && nextRightState.m_61143_(f_54117_) == facing && state.m_61143_(TYPE) == nextRightState.m_61143_(TYPE)) {
                blockRight = true;
            }

            if (blockLeft && blockRight) {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.BOTH);
            } else if (blockLeft) {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.LEFT);
            } else if (blockRight) {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.RIGHT);
            } else {
                finalState = state.m_61124_(CONNECTED, TrainSlideBlock.ConnectedState.NONE);
            }
        }

        // Keeps the rule that an open slide is never VISIBLE.
        if (finalState.m_61143_(OPEN)) {
            finalState = finalState.m_61124_(VISIBLE, false);
        }

        return finalState;
    }

    /**
     * True if any of three positions is powered: the block itself, or the position on either side
     * of its facing.
     */
    public static boolean isSlidePowered(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(f_54117_);
        BlockPos leftPos = pos.m_121945_(facing.m_122428_());
        BlockPos rightPos = pos.m_121945_(facing.m_122427_());
        return level.m_276867_(pos) || level.m_276867_(leftPos) || level.m_276867_(rightPos);
    }

    /**
     * Reads OPEN without checking the block, so the state must belong to this block.
     */
    public static boolean isSlideOpen(BlockState state) {
        return state.m_61143_(OPEN);
    }

    /**
     * Registers all six properties read or written above. Reading a property not listed here on
     * this block's states would fail.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{f_54117_, OPEN, POWERED, CONNECTED, VISIBLE, TYPE});
    }

    /**
     * Land and air mobs may path through only an open slide. Water pathing is never allowed.
     */
    protected boolean isPathfindable(BlockState state, PathComputationType pathComputationType) {
        boolean pathfindable;
        switch (pathComputationType) {
            case LAND:
            case AIR:
                pathfindable = state.m_61143_(OPEN);
                break;
            case WATER:
            default:
                pathfindable = false;
        }

        return pathfindable;
    }

    public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor level, BlockPos currentPos, BlockPos facingPos) {
        return super.m_7417_(state, facing, facingState, level, currentPos, facingPos);
    }

    /**
     * A visible slide draws its baked model. Otherwise only its block entity renderer draws it.
     */
    public RenderShape m_7514_(BlockState state) {
        return state.m_61143_(VISIBLE) ? RenderShape.MODEL : RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Returns the fixed BlockSetType stored in the type field.
     */
    protected BlockSetType getType() {
        return this.type;
    }

    /**
     * Builds the open housing in north-facing pixel coordinates. minX drops to 0 when connected on
     * the RIGHT or BOTH sides, and maxX rises to 16 when connected on the LEFT or BOTH. A side
     * wall is kept only where the row ends. Example: LEFT gives x 1 to 16, plus the wall at x 0 to
     * 1. Back wall, roof and a low sill at z 14 to 15 join in every case.
     */
    private static VoxelShape housing(Direction facing, ConnectedState connected) {
        int minX = connected != TrainSlideBlock.ConnectedState.RIGHT && connected != TrainSlideBlock.ConnectedState.BOTH ? 1 : 0;
        int maxX = connected != TrainSlideBlock.ConnectedState.LEFT && connected != TrainSlideBlock.ConnectedState.BOTH ? 15 : 16;
        boolean hasLeftSide = connected == TrainSlideBlock.ConnectedState.NONE || connected == TrainSlideBlock.ConnectedState.LEFT;
        boolean hasRightSide = connected == TrainSlideBlock.ConnectedState.NONE || connected == TrainSlideBlock.ConnectedState.RIGHT;
        VoxelShape north = Shapes.m_83040_();
        if (hasLeftSide) {
            north = Shapes.m_83110_(north, Block.m_49796_(0.0, 0.0, 0.0, 1.0, 16.0, 16.0));
        }

        if (hasRightSide) {
            north = Shapes.m_83110_(north, Block.m_49796_(15.0, 0.0, 0.0, 16.0, 16.0, 16.0));
        }

        north = union(north, Block.m_49796_((double)minX, 0.0, 15.0, (double)maxX, 16.0, 16.0), Block.m_49796_((double)minX, 15.0, 0.0, (double)maxX, 16.0, 15.0), Block.m_49796_((double)minX, 0.0, 14.0, (double)maxX, 1.0, 15.0));
        return rotateNorthTo(north, facing);
    }

    /**
     * Three 5-pixel-high steps, widened by CONNECTED the same way as the housing. Their z reaches
     * -4, -9 and -13, so in north orientation they project into the space in front of the block.
     */
    private static VoxelShape slideSteps(Direction facing, ConnectedState connected) {
        int minX = connected != TrainSlideBlock.ConnectedState.RIGHT && connected != TrainSlideBlock.ConnectedState.BOTH ? 1 : 0;
        int maxX = connected != TrainSlideBlock.ConnectedState.LEFT && connected != TrainSlideBlock.ConnectedState.BOTH ? 15 : 16;
        VoxelShape north = union(Block.m_49796_((double)minX, 10.0, -4.0, (double)maxX, 15.0, 1.0), Block.m_49796_((double)minX, 5.0, -9.0, (double)maxX, 10.0, 1.0), Block.m_49796_((double)minX, 0.0, -13.0, (double)maxX, 5.0, 1.0));
        return rotateNorthTo(north, facing);
    }

    /**
     * Turns a north-facing shape clockwise by quarter turns: 1 for EAST, 2 for SOUTH, 3 for WEST.
     * An empty shape or NORTH is returned as given.
     */
    private static VoxelShape rotateNorthTo(VoxelShape northShape, Direction facing) {
        if (!northShape.m_83281_() && facing != Direction.NORTH) {
            int i;
            switch (facing) {
                case EAST:
                    i = 1;
                    break;
                case WEST:
                    i = 3;
                    break;
                case SOUTH:
                    i = 2;
                    break;
                default:
                    i = 0;
            }

            int clockwiseSteps = i;
            VoxelShape current = northShape;

            for(int step = 0; step < clockwiseSteps; ++step) {
                // A one-element array, because the lambda below cannot reassign a local variable.
                VoxelShape[] rotated = new VoxelShape[]{Shapes.m_83040_()};
                // Rotate each box a quarter turn clockwise around the block's vertical axis
                current.m_83286_((x1, y1, z1, x2, y2, z2) -> {
                    // Box coordinates here are in block units. Example: a wall x 0 to 0.0625, z 0
                    // to 1 becomes x 0 to 1, z 0 to 0.0625. Steps with negative z end up with x
                    // beyond 1 after one turn.
                    double nx1 = 1.0 - z2;
                    double nz1 = x1;
                    double nx2 = 1.0 - z1;
                    double nz2 = x2;
                    rotated[0] = Shapes.m_83110_(rotated[0], Shapes.m_83048_(nx1, y1, nz1, nx2, y2, nz2));
                });
                current = rotated[0];
            }

            return current;
        } else {
            return northShape;
        }
    }

    /**
     * Joins shapes left to right, starting from an empty shape. With no arguments it returns an
     * empty shape.
     */
    private static VoxelShape union(VoxelShape... shapes) {
        VoxelShape result = Shapes.m_83040_();
        VoxelShape[] shapeArray = shapes;
        int length = shapes.length;

        for(int index = 0; index < length; ++index) {
            VoxelShape shape = shapeArray[index];
            result = Shapes.m_83110_(result, shape);
        }

        return result;
    }


    /**
     * Creates the block entity through the IBE default, which uses the class and type returned
     * below.
     */
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return IBE.super.m_142194_(pos, state);
    }

    public Class<TrainSlideBlockEntity> getBlockEntityClass() {
        return TrainSlideBlockEntity.class;
    }

    public BlockEntityType<? extends TrainSlideBlockEntity> getBlockEntityType() {
        // The registered TRAIN_SLIDE type, cast to the return type IBE expects.
        return (BlockEntityType)AllBlockEntityTypes.TRAIN_SLIDE.get();
    }

    /**
     * Values of the CONNECTED property, saying which side neighbours are matching slides.
     */
    public static enum ConnectedState implements StringRepresentable {
        NONE,
        RIGHT,
        LEFT,
        BOTH;

        /**
         * Serialized name is the lowercase constant name, such as BOTH becoming "both", and this
         * is the value stored in block states.
         */
        public String m_7912_() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
