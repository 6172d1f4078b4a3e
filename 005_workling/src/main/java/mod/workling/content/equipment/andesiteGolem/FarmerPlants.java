package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Special-plant farming: harvesting, picking and sowing of plants that are not ordinary crops.
 *
 * <p>An upward-facing item frame holding a special plant item is a rule: it names the plant to sow
 * in the cells around it.
 */
public final class FarmerPlants {
    /**
     * A kelp stalk is harvested only once it is at least this many blocks tall, counted from its
     * base.
     */
    public static final int KELP_MIN_HEIGHT = 3;
    /** Horizontal reach (x and z) of a frame's rule. */
    public static final int FRAME_REACH = 4;
    /**
     * Vertical reach of a frame's rule below and above the frame.
     */
    public static final int FRAME_DOWN = 2;
    public static final int FRAME_UP = 2;

    private FarmerPlants() {}

    public enum Harvest { PICK, BREAK }

    public record Rule(BlockPos center, Item plant) {}

    public static boolean isSpecialPlant(Item item) {
        return item == Items.SWEET_BERRIES || item == Items.GLOW_BERRIES || item == Items.COCOA_BEANS
            || item == Items.KELP || item == Items.BROWN_MUSHROOM || item == Items.RED_MUSHROOM;
    }

    public static boolean isFarmerItem(ItemStack stack) {
        return !stack.isEmpty() && (isSpecialPlant(stack.getItem()) || stack.is(Items.NETHER_WART)
            || stack.is(Items.TORCHFLOWER_SEEDS) || stack.is(Items.PITCHER_POD));
    }

    /** All upward-facing plant frames around home, widened by the frame reach. */
    public static List<Rule> frames(Level level, BlockPos home, int workRadius) {
        var rules = new ArrayList<Rule>();
        // The search box is widened by FRAME_REACH so that frames outside the work area that still
        // cover cells inside it are found. For example, workRadius 8 searches 12 blocks out
        // horizontally and 10 vertically around home.
        int r = workRadius + FRAME_REACH;
        for (ItemFrame frame : level.getEntitiesOfClass(ItemFrame.class,
            new AABB(home).inflate(r, workRadius + FRAME_DOWN, r))) {
            // Only upward-facing frames holding a special plant count as rules. Nether wart,
            // torchflower seeds and pitcher pods never form rules.
            if (frame.getDirection() == Direction.UP && isSpecialPlant(frame.getItem().getItem())) {
                rules.add(new Rule(frame.getPos().immutable(), frame.getItem().getItem()));
            }
        }
        return rules;
    }

    /** The rule covering <code>cell</code>, or null. Overlapping rules resolve to the horizontally
     *  nearest frame; the frame's own cell is never covered. */
    @Nullable
    public static Rule ruleAt(List<Rule> rules, BlockPos cell) {
        Rule best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Rule rule : rules) {
            int dx = cell.getX() - rule.center().getX(), dy = cell.getY() - rule.center().getY(),
                dz = cell.getZ() - rule.center().getZ();
            // The box is asymmetric in y: from FRAME_DOWN below to FRAME_UP above the frame.
            if (Math.abs(dx) <= FRAME_REACH && Math.abs(dz) <= FRAME_REACH
                && dy >= -FRAME_DOWN && dy <= FRAME_UP && !cell.equals(rule.center())) {
                // Distance is horizontal and squared, so dy is ignored. For example, an offset of
                // (3, 1, -4) gives 9 + 16 = 25. Because the test is a strict <, a tie goes to the
                // rule listed first.
                long d = (long) dx * dx + (long) dz * dz;
                if (d < bestDistance) {
                    best = rule;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    static boolean mushroom(Item item) {
        return item == Items.BROWN_MUSHROOM || item == Items.RED_MUSHROOM;
    }

    /** Mushroom cells follow a checkerboard (x+z even); sowing and harvesting use the same test. */
    static boolean checkerCell(BlockPos pos) {
        // The & 1 test also holds for negative coordinates. For example, x = -1 and z = 0 give -1
        // & 1 = 1, which is off the checkerboard.
        return ((pos.getX() + pos.getZ()) & 1) == 0;
    }

    static boolean isKelp(BlockState state) {
        return state.is(Blocks.KELP) || state.is(Blocks.KELP_PLANT);
    }

    /** How the plant at pos may be harvested right now, or null if it should be left alone.
     *  Mushrooms are only broken off-checkerboard inside a mushroom rule. */
    @Nullable
    public static Harvest harvestAt(Level level, BlockPos pos, BlockState state, List<Rule> rules) {
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            // Only bushes at AGE 2 or more are picked.
            return state.getValue(SweetBerryBushBlock.AGE) > 1 ? Harvest.PICK : null;
        }
        if (CaveVines.hasGlowBerries(state)) {
            return Harvest.PICK;
        }
        if (state.is(Blocks.TORCHFLOWER)) {
            // Only torchflowers on farmland are harvested; those on other ground are left alone.
            return level.getBlockState(pos.below()).is(Blocks.FARMLAND) ? Harvest.BREAK : null;
        }
        if (state.is(Blocks.PITCHER_CROP)) {
            // Only the lower half is reported, so a two-block pitcher plant is harvested once.
            return state.getValue(PitcherCropBlock.HALF) == DoubleBlockHalf.LOWER
                && state.getValue(PitcherCropBlock.AGE) >= 4 ? Harvest.BREAK : null; // GROWN
        }
        if (state.is(Blocks.COCOA)) {
            return state.getValue(CocoaBlock.AGE) >= 2 ? Harvest.BREAK : null; // MAX_AGE
        }
        if (isKelp(state)) {
            // Only the bottom of a stalk counts, and only once the stalk is tall enough.
            if (isKelp(level.getBlockState(pos.below()))) {
                return null;
            }
            // The count stops as soon as KELP_MIN_HEIGHT is reached or the next block is unloaded.
            // For example, a base plus two kelp blocks above it gives a height of 3.
            int height = 1;
            for (var up = pos.above(); height < KELP_MIN_HEIGHT && level.isLoaded(up)
                && isKelp(level.getBlockState(up)); height++, up = up.above()) {
            }
            return height >= KELP_MIN_HEIGHT ? Harvest.BREAK : null;
        }
        if (state.is(Blocks.BROWN_MUSHROOM) || state.is(Blocks.RED_MUSHROOM)) {
            Rule rule = ruleAt(rules, pos);
            // Inside a mushroom rule, mushrooms on checkerboard cells are kept and all others are
            // broken. Outside any mushroom rule they are never harvested.
            return rule != null && mushroom(rule.plant()) && !checkerCell(pos) ? Harvest.BREAK : null;
        }
        return null;
    }

    /** Pick ripe berries in place. */
    public static boolean pick(ServerLevel level, BlockPos pos, @Nullable Entity picker, List<ItemStack> gathered) {
        BlockState state = level.getBlockState(pos);
        // The state is checked again here, so a plant that is no longer ripe is not picked.
        if (state.getBlock() instanceof SweetBerryBushBlock && state.getValue(SweetBerryBushBlock.AGE) > 1) {
            Block.dropFromBlockInteractLootTable(level, BuiltInLootTables.HARVEST_SWEET_BERRY_BUSH,
                pos, state, level.getBlockEntity(pos), null, picker, (serverLevel, loot) -> gathered.add(loot));
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS, 1.0F, 1.0F);
            level.setBlock(pos, state.setValue(SweetBerryBushBlock.AGE, 1), Block.UPDATE_CLIENTS);
            return true;
        }
        if (CaveVines.hasGlowBerries(state)) {
            Block.dropFromBlockInteractLootTable(level, BuiltInLootTables.HARVEST_CAVE_VINE,
                pos, state, level.getBlockEntity(pos), null, picker, (serverLevel, loot) -> gathered.add(loot));
            level.playSound(null, pos, SoundEvents.CAVE_VINES_PICK_BERRIES, SoundSource.BLOCKS, 1.0F, 1.0F);
            level.setBlock(pos, state.setValue(CaveVines.BERRIES, false), Block.UPDATE_CLIENTS);
            return true;
        }
        return false;
    }

    /**
     * Seeds come from this harvest's drops first and only then from chest maintenance stock. A
     * shrunk stack may be left empty in gathered, which is why empty stacks are skipped.
     */
    private static boolean takeSeed(AndesiteGolemChestBlockEntity chest, List<ItemStack> gathered, Item item) {
        for (ItemStack stack : gathered) {
            if (!stack.isEmpty() && stack.is(item)) {
                stack.shrink(1);
                return true;
            }
        }
        return !chest.takeMaintenance(stack -> stack.is(item)).isEmpty();
    }

    /** Full harvest: break the plant, collect its drops, and replant torchflowers, pitcher crops
     *  and cocoa with a seed from the drops or chest stock. */
    public static boolean harvest(ServerLevel level, AndesiteGolemChestBlockEntity chest, BlockPos pos,
                                   List<Rule> rules, List<ItemStack> gathered) {
        BlockState state = level.getBlockState(pos);
        // Ripeness is re-checked against the current block, so a stale decision never breaks a
        // plant.
        if (harvestAt(level, pos, state, rules) != Harvest.BREAK) {
            return false;
        }
        if (isKelp(state)) {
            // Cut everything above the base; the base block stays. Drops go to gathered.
            var upper = new ArrayList<BlockPos>();
            for (var up = pos.above(); level.isLoaded(up) && isKelp(level.getBlockState(up)); up = up.above()) {
                upper.add(up);
            }
            // Blocks are broken top down so none loses its support before it is broken and its
            // drops are collected; the base is left in place.
            for (int i = upper.size() - 1; i >= 0; i--) { // top to bottom
                BlockHelper.destroyBlockAs(level, upper.get(i), null, ItemStack.EMPTY, 1f, gathered::add);
            }
            return true;
        }
        // The plant is broken before a seed is sought, so the seed can come from its own drops.
        BlockHelper.destroyBlockAs(level, pos, null, ItemStack.EMPTY, 1f, gathered::add);
        BlockState replant = null;
        Item seed = null;
        if (state.is(Blocks.TORCHFLOWER)) {
            replant = Blocks.TORCHFLOWER_CROP.defaultBlockState();
            seed = Items.TORCHFLOWER_SEEDS;
        } else if (state.is(Blocks.PITCHER_CROP)) {
            replant = Blocks.PITCHER_CROP.defaultBlockState();
            seed = Items.PITCHER_POD;
        } else if (state.is(Blocks.COCOA)) {
            // Cocoa is replanted from its old state so it keeps its facing.
            replant = state.setValue(CocoaBlock.AGE, 0);
            seed = Items.COCOA_BEANS;
        }
        // The seed is taken last, so it is consumed only when the cell is empty and the replant
        // can survive there.
        if (replant != null && level.getBlockState(pos).isAir()
            && replant.canSurvive(level, pos) && takeSeed(chest, gathered, seed)) {
            level.setBlockAndUpdate(pos, replant);
        }
        return true;
    }

    /** What would be sown here: nether wart on soul sand, otherwise the covering rule's plant. */
    @Nullable
    public static BlockState sowAt(Level level, BlockPos cell, BlockState state, List<Rule> rules, Predicate<Item> stock) {
        // Soul sand needs no frame: nether wart is sown on it whenever it is in stock.
        if (state.isAir() && level.getBlockState(cell.below()).is(Blocks.SOUL_SAND)
            && stock.test(Items.NETHER_WART)
            && Blocks.NETHER_WART.defaultBlockState().canSurvive(level, cell)) {
            // Soul sand is checked before any rule, so nether wart wins even inside a rule's area.
            return Blocks.NETHER_WART.defaultBlockState();
        }
        Rule rule = ruleAt(rules, cell);
        if (rule != null && stock.test(rule.plant())) {
            BlockState plant = plantFor(level, cell, state, rule.plant());
            return plant != null && plant.canSurvive(level, cell) ? plant : null;
        }
        return null;
    }

    @Nullable
    private static BlockState plantFor(Level level, BlockPos cell, BlockState state, Item item) {
        // Kelp goes only into a water source block that does not sit on kelp, so it never extends
        // an existing stalk.
        if (item == Items.KELP) { // water, not air
            return state.is(Blocks.WATER) && level.getFluidState(cell).isSource()
                && level.getFluidState(cell).is(FluidTags.WATER)
                && !isKelp(level.getBlockState(cell.below())) ? Blocks.KELP.defaultBlockState() : null;
        }
        if (!state.isAir()) {
            return null;
        }
        if (item == Items.SWEET_BERRIES) {
            return Blocks.SWEET_BERRY_BUSH.defaultBlockState();
        }
        if (item == Items.GLOW_BERRIES) {
            // Never sow directly below an existing cave vine.
            var above = level.getBlockState(cell.above());
            return above.getBlock() instanceof CaveVines ? null : Blocks.CAVE_VINES.defaultBlockState();
        }
        if (item == Items.COCOA_BEANS) {
            // The first horizontal facing that can survive here is used.
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockState log = Blocks.COCOA.defaultBlockState().setValue(CocoaBlock.FACING, side);
                if (log.canSurvive(level, cell)) {
                    return log;
                }
            }
            return null;
        }
        if (mushroom(item)) {
            // Only on checkerboard cells where the mushroom will last.
            return checkerCell(cell) && AndesiteGolemWorkGoal.mushroomLasts(level, cell)
                ? (item == Items.BROWN_MUSHROOM ? Blocks.BROWN_MUSHROOM : Blocks.RED_MUSHROOM).defaultBlockState()
                : null;
        }
        return null;
    }

    /** The item that sowing the given plant consumes. */
    static Item seedOf(BlockState plant) {
        if (plant.is(Blocks.NETHER_WART)) return Items.NETHER_WART;
        if (plant.is(Blocks.KELP)) return Items.KELP;
        if (plant.is(Blocks.SWEET_BERRY_BUSH)) return Items.SWEET_BERRIES;
        if (plant.is(Blocks.CAVE_VINES)) return Items.GLOW_BERRIES;
        if (plant.is(Blocks.COCOA)) return Items.COCOA_BEANS;
        return plant.getBlock().asItem(); // e.g. mushrooms: the block's own item
    }

    /** Sows the plant for cell, paying its seed from the chest's stock. */
    public static boolean sow(ServerLevel level, AndesiteGolemChestBlockEntity chest, BlockPos cell, List<Rule> rules) {
        // Sowing takes from chest maintenance stock, so the item must be in stock.
        BlockState plant = sowAt(level, cell, level.getBlockState(cell), rules, item -> has(chest, item));
        if (plant == null) {
            return false;
        }
        Item seed = seedOf(plant);
        // The seed is taken before the block is placed; if it cannot be taken, nothing is sown.
        if (chest.takeMaintenance(stack -> stack.is(seed)).isEmpty()) {
            return false;
        }
        level.setBlockAndUpdate(cell, plant);
        level.playSound(null, cell, plant.is(Blocks.NETHER_WART) ? SoundEvents.NETHER_WART_PLANTED : SoundEvents.CROP_PLANTED,
            SoundSource.BLOCKS, 1f, 1f);
        return true;
    }

    /** Whether the personal inventory or the chest container holds the item. */
    static boolean has(AndesiteGolemChestBlockEntity chest, Item item) {
        return chest.getPersonal().hasAnyMatching(stack -> stack.is(item))
            || chest.getContainer().hasAnyMatching(stack -> stack.is(item));
    }
}
