package mod.workling.content.equipment.andesiteGolem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.camel.CamelHusk;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Donkey;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.equine.Mule;
import net.minecraft.world.entity.animal.equine.TraderLlama;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.nautilus.AbstractNautilus;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnifferEggBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The ranching chores beyond feeding and shearing: milking, stewing, brushing,
 * taming and collecting sniffer eggs. Products are stored in the golem's chest.
 */
public final class RancherChores {
    /** Durability a brush loses per brushed scute. */
    public static final int BRUSH_DAMAGE = 16;

    private RancherChores() {}

    /** Water animals are left out of every animal list. */
    public static boolean aquatic(Animal animal) {
        // These kinds are never returned by animalsIn, so they get no chore and never count toward
        // a herd.
        return animal instanceof Turtle
                || animal instanceof Frog
                || animal instanceof Axolotl
                || animal instanceof AbstractNautilus;
    }

    /** Adult cows (mooshrooms included) and goats. */
    public static boolean milkable(Animal animal) {
        // Mooshrooms can also be stewed; actionFor tries stewing first.
        return !animal.isBaby() && (animal instanceof AbstractCow
                || animal instanceof Goat);
    }

    /**
     * Only buckets in the personal slots count, and a free slot must be open for the filled
     * bucket.
     */
    public static boolean canMilk(AndesiteGolemChestBlockEntity chest, Animal animal) {
        // The chest needs room for the milk bucket.
        return milkable(animal) && chest.personalCount(Items.BUCKET) > 0 && chest.hasEmptySlot();
    }

    public static boolean canStew(AndesiteGolemChestBlockEntity chest, Animal animal) {
        // Only bowls in the personal slots count, and a free slot must be open for the stew.
        return animal instanceof MushroomCow
                && !animal.isBaby() && chest.personalCount(Items.BOWL) > 0 && chest.hasEmptySlot();
    }

    /** Fill a bucket from the animal, consuming one bucket and storing the milk. */
    public static boolean milk(ServerLevel level, AndesiteGolemChestBlockEntity chest, Animal animal) {
        if (!canMilk(chest, animal)) return false;
        // Checked again by canMilk above because the chest may have changed since the chore was
        // chosen; an empty take means no bucket was spent, so no milk is made.
        ItemStack bucket = chest.takePersonal(s -> s.is(Items.BUCKET));
        if (bucket.isEmpty()) return false;
        // If the chest has filled since the check, store drops the milk above the chest.
        store(level, chest, new ItemStack(Items.MILK_BUCKET));
        level.playSound(null, animal, animal instanceof Goat
                        ? SoundEvents.GOAT_MILK
                        : animal instanceof MushroomCow
                        ? SoundEvents.MOOSHROOM_MILK : SoundEvents.COW_MILK,
                SoundSource.NEUTRAL, 1f, 1f);
        return true;
    }

    /** Spend a bowl on a mooshroom and store the mushroom stew. */
    public static boolean stew(ServerLevel level, AndesiteGolemChestBlockEntity chest, Animal animal) {
        if (!canStew(chest, animal)) return false;
        // An empty take means no bowl was spent, so no stew is made.
        ItemStack bowl = chest.takePersonal(s -> s.is(Items.BOWL));
        if (bowl.isEmpty()) return false;
        store(level, chest, new ItemStack(Items.MUSHROOM_STEW));
        level.playSound(null, animal, SoundEvents.MOOSHROOM_MILK, SoundSource.NEUTRAL, 1f, 1f);
        return true;
    }

    /** The once-a-day key for brushing this animal. */
    static String brushKey(Animal animal) {
        // The day record key, e.g. "brush:" followed by the animal's UUID.
        return "brush:" + animal.getUUID();
    }

    /** An adult armadillo that is not scared, not yet brushed today, with a brush in the chest. */
    public static boolean canBrush(RancherGolem golem, AndesiteGolemChestBlockEntity chest, Animal animal) {
        // Only brushes in the personal slots count; brush uses only those slots too.
        return animal instanceof Armadillo armadillo
                && !armadillo.isBaby() && !armadillo.isScared() && !golem.doneToday(brushKey(animal))
                && chest.personalCount(Items.BRUSH) > 0;
    }

    /** Brush a scute off with the first brush that works, wearing it down and recording the day's brushing. */
    public static boolean brush(ServerLevel level, RancherGolem golem, AndesiteGolemChestBlockEntity chest, Animal animal) {
        if (!canBrush(golem, chest, animal)) return false;
        SimpleContainer pouch = chest.getPersonal();
        for (int i = 0; i < pouch.getContainerSize(); i++) {
            ItemStack held = pouch.getItem(i);
            // A brush that fails to brush a scute off is passed over for the next one.
            if (held.is(Items.BRUSH)
                    && ((Armadillo) animal).brushOffScute(golem, held)) {
                // The wear is 16 points per scute, with no entity to credit.
                held.hurtAndBreak(BRUSH_DAMAGE, level, (LivingEntity) null, b -> {});
                // A brush worn out by this use leaves an empty stack, so the slot is cleared.
                if (held.isEmpty()) pouch.setItem(i, ItemStack.EMPTY);
                pouch.setChanged();
                // Recorded only after a scute came off, so a failed brushing can be retried the
                // same day.
                golem.recordToday(brushKey(animal));
                return true;
            }
        }
        return false;
    }

    /** An adult horse, donkey, mule or llama still to be tamed, or a camel still to be saddled. */
    public static boolean wantsSaddle(Animal animal) {
        if (animal.isBaby() || !(animal instanceof AbstractHorse horse)) return false;
        // Trader llamas are left alone; other llamas are only tamed, never saddled.
        if (animal instanceof Llama)
            return !(animal instanceof TraderLlama) && !horse.isTamed();
        // Camels need only a saddle, whatever their tamed state; camel husks are left alone.
        if (animal instanceof Camel)
            return !(animal instanceof CamelHusk)
                    && !horse.isSaddled();
        return (animal instanceof Horse
                        || animal instanceof Donkey
                        || animal instanceof Mule)
                && !horse.isTamed();
    }

    static boolean hasSaddle(AndesiteGolemChestBlockEntity chest) {
        // A saddle in either the personal slots or the main container counts.
        return chest.getPersonal().hasAnyMatching(s -> s.is(Items.SADDLE))
                || chest.getContainer().hasAnyMatching(s -> s.is(Items.SADDLE));
    }

    public static boolean canTame(AndesiteGolemChestBlockEntity chest, Animal animal) {
        return wantsSaddle(animal) && hasSaddle(chest);
    }

    /** Tame, then saddle (llamas are only tamed). */
    public static boolean tame(ServerLevel level, AndesiteGolemChestBlockEntity chest, Animal animal) {
        if (!canTame(chest, animal) || !(animal instanceof AbstractHorse horse)) return false;
        if (!horse.isTamed()) {
            var owner = chest.getOwner();
            // Tame in the owner's name when the owner is online; otherwise mark the animal tamed
            // without an owner.
            ServerPlayer player = owner == null ? null
                    : level.getServer().getPlayerList().getPlayer(owner);
            if (player != null) horse.tameWithName(player);
            else {
                horse.setTamed(true);
                level.broadcastEntityEvent(horse, (byte) 7); // taming hearts
            }
        }
        // A missing saddle skips the saddling, yet the chore still reports success.
        if (!(animal instanceof Llama) && !horse.isSaddled()) {
            ItemStack saddle = chest.takeMaintenance(s -> s.is(Items.SADDLE));
            if (!saddle.isEmpty()) {
                horse.setItemSlot(EquipmentSlot.SADDLE, saddle);
                level.playSound(null, horse, SoundEvents.HORSE_SADDLE.value(),
                        SoundSource.NEUTRAL, 0.5f, 1f);
            }
        }
        return true;
    }

    /** A sniffer egg whose hatching is not boosted. */
    public static boolean collectableSnifferEgg(Level level, BlockPos pos, BlockState state) {
        // Eggs whose hatching is boosted stay in place to hatch.
        return state.is(Blocks.SNIFFER_EGG) && !SnifferEggBlock.hatchBoost(level, pos);
    }

    /** Take one sniffer egg out of the world into the chest. */
    public static boolean collectSnifferEgg(ServerLevel level, AndesiteGolemChestBlockEntity chest, BlockPos pos) {
        // The block is checked again because it may have changed since it was chosen.
        if (!collectableSnifferEgg(level, pos, level.getBlockState(pos))) return false;
        level.removeBlock(pos, false);
        level.playSound(null, pos, SoundEvents.SNIFFER_EGG_CRACK, SoundSource.BLOCKS, 0.7f, 1f);
        store(level, chest, new ItemStack(Items.SNIFFER_EGG));
        return true;
    }

    /** Chest full: drop the remainder above the chest rather than destroy it. */
    static void store(Level level, AndesiteGolemChestBlockEntity chest, ItemStack stack) {
        // Whatever the chest cannot take is kept, not lost.
        ItemStack rest = chest.insert(stack);
        if (rest.isEmpty()) return;
        // The rest is dropped at the centre of the block above the chest, 0.2 above its floor.
        BlockPos at = chest.getBlockPos().above();
        level.addFreshEntity(new ItemEntity(
                level, at.getX() + 0.5, at.getY() + 0.2, at.getZ() + 0.5, rest));
    }

    /**
     * The chore this animal would get, judged on the animal alone with no herd
     * limit, so butchering is never reported.
     */
    @Nullable
    public static String choreFor(RancherGolem golem, Animal animal) {
        // A one-animal list with no limit: at most 1 adult, never over Integer.MAX_VALUE, so
        // BUTCHER cannot come back.
        RancherAnimalGoal.Action action = RancherAnimalGoal.actionFor(golem, animal, List.of(animal), Integer.MAX_VALUE);
        return action == null ? null : action.name();
    }
}
