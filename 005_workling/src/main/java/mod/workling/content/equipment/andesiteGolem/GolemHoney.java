package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The honey reap: a full beehive yields a bottle filled from personal storage, or three combs. */
public final class GolemHoney {
    private GolemHoney() {}

    /**
     * Number of honeycombs handed out for one reaped hive.
     */
    public static final int COMBS = 3;
    static final String SHEARS = "workling:andesite_coated_shears";

    public enum Product { BOTTLE, COMBS, NONE }

    /** A bottle only comes out with a bottle to fill and a receiver for it; otherwise the Farmer
     *  falls back to combs; with no space at all, no reward is produced. */
    public static Product product(boolean bottleInPersonal, boolean acceptsHoneyBottle, boolean acceptsCombs) {
        // A bottle needs both a glass bottle in personal storage and room for the honey bottle. If
        // either is missing, combs are the fallback, even when a bottle is present.
        if (bottleInPersonal && acceptsHoneyBottle) return Product.BOTTLE;
        return acceptsCombs ? Product.COMBS : Product.NONE;
    }

    /** Only a full hive holds harvestable honey. */
    public static boolean fullHive(BlockState state) {
        // Honey level 5 is the hive's maximum. Lower levels are never harvested.
        return state.getBlock() instanceof BeehiveBlock && state.getValue(BeehiveBlock.HONEY_LEVEL) >= 5;
    }

    /** The reward the Farmer would bring home right now ({@link #harvest} takes real resources
     *  instead). */
    public static ItemStack product(AndesiteGolemChestBlockEntity chest) {
        // Only checks that a bottle is present. Nothing is taken here, so this method just
        // previews the reward.
        boolean bottle = chest.getPersonal().hasAnyMatching(s -> s.is(Items.GLASS_BOTTLE));
        return switch (product(bottle,
                chest.accepts(new ItemStack(Items.HONEY_BOTTLE)),
                chest.accepts(new ItemStack(Items.HONEYCOMB)))) {
            case BOTTLE -> new ItemStack(Items.HONEY_BOTTLE);
            case COMBS -> new ItemStack(Items.HONEYCOMB, COMBS);
            case NONE -> ItemStack.EMPTY;
        };
    }

    /** Drains a full hive for the Farmer's reward: three combs, or a bottle drawn from personal
     *  storage and filled. Nothing is taken when no reward fits.
     *  Returns what the golem brings home (empty when nothing happened). */
    public static ItemStack harvest(Level level, AndesiteGolemChestBlockEntity chest, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // fullHive already checks the block type. The second instanceof binds the hive for
        // resetHoneyLevel.
        if (!fullHive(state) || !(state.getBlock() instanceof BeehiveBlock hive)) return ItemStack.EMPTY;
        ItemStack product = product(chest);
        if (product.isEmpty()) return product;
        if (product.is(Items.HONEY_BOTTLE)) {
            // The bottle can still fail to come out of personal storage. In that case nothing
            // plays, the hive stays full and the result is empty.
            if (chest.takePersonal(s -> s.is(Items.GLASS_BOTTLE)).isEmpty()) return ItemStack.EMPTY;
            level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1, 1);
        } else {
            level.playSound(null, pos, SoundEvents.BEEHIVE_SHEAR, SoundSource.BLOCKS, 1, 1);
        }
        // The honey is reset only once the reward is secured, so a failed bottle take leaves the
        // hive harvestable.
        hive.resetHoneyLevel(level, state, pos);
        return product;
    }

    /** The bucket of the mod's honey fluid. */
    public static Item honeyBucket() {
        return AllFluids.HONEY.get().getBucket();
    }

    /** The Rancher's reward: a bottle when personal storage holds a glass bottle, otherwise combs
     *  when usable shears sit in the tool slot. */
    public static ItemStack rancherProduct(AndesiteGolemChestBlockEntity chest) {
        // A glass bottle in personal storage wins over shears in the tool slot, so shears are only
        // used when no bottle is present.
        if (chest.getPersonal().hasAnyMatching(s -> s.is(Items.GLASS_BOTTLE))) return new ItemStack(Items.HONEY_BOTTLE);
        for (int i = 0; i < chest.getTool().getContainerSize(); i++)
            if (WorkerToolUse.usable(chest.getTool().getItem(i), SHEARS))
                return new ItemStack(Items.HONEYCOMB, COMBS);
        return ItemStack.EMPTY;
    }

    /** The Rancher's reap: shears (tool slot, durability spent) or a bottle from personal storage. */
    public static ItemStack rancherHarvest(Level level, AndesiteGolemChestBlockEntity chest, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!fullHive(state) || !(state.getBlock() instanceof BeehiveBlock hive)) return ItemStack.EMPTY;
        ItemStack product = rancherProduct(chest);
        if (product.isEmpty()) return product;
        if (product.is(Items.HONEYCOMB)) {
            // rancherProduct has already found usable shears. This spends their durability before
            // the hive is emptied.
            WorkerToolUse.use(chest, SHEARS);
            level.playSound(null, pos, SoundEvents.BEEHIVE_SHEAR, SoundSource.BLOCKS, 1, 1);
        } else {
            // Same rule as the Farmer: if no bottle can be taken, the hive keeps its honey.
            if (chest.takePersonal(s -> s.is(Items.GLASS_BOTTLE)).isEmpty()) return ItemStack.EMPTY;
            level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1, 1);
        }
        hive.resetHoneyLevel(level, state, pos);
        return product;
    }
}
