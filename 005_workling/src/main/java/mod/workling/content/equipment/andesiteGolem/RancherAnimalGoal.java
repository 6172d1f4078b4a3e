package mod.workling.content.equipment.andesiteGolem;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import mod.workling.AllItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Walks a rancher golem to one animal in its corral at a time and does the chore
 * that animal needs: shearing, stewing, milking, brushing, taming, feeding a
 * breedable adult, or butchering a surplus adult of the most numerous kind.
 */
public class RancherAnimalGoal extends Goal {
    enum Action { FEED, SHEAR, BUTCHER, MILK, STEW, BRUSH, TAME }

    private final RancherGolem golem;
    @Nullable private Animal target;
    @Nullable private Action action;
    /**
     * Game time before which canUse does not search again.
     */
    private long nextSearch;
    /**
     * Counts from start, and again from zero once a placed bale is broken; reaching GIVE_UP_TICKS
     * ends the run.
     */
    private int ticks;
    /**
     * Set once the chore has been tried or the target dropped on purpose; a run that ends with it
     * unset puts the target in skipped for SKIP_TICKS.
     */
    private boolean done;
    /** Animals to leave alone for now, mapped to when to try them again. */
    private final Map<UUID, Long> skipped = new HashMap<>();
    /** A placed hay bale being fetched on the way to a feeding, or null when not fetching. */
    @Nullable private BlockPos haul;
    /** Wheat broken from a placed hay bale, carried to feed the target and stored if unused. */
    private ItemStack carried = ItemStack.EMPTY;

    /** Old default for the herd cap; chests use their corral book's setting. */
    @Deprecated public static final int MIN_ADULTS_OTHER = 2;
    /** Old default for the cap on chickens. */
    @Deprecated public static final int MIN_ADULTS_CHICKEN = 4;

    /** A run that goes on this long gives up. */
    static final int GIVE_UP_TICKS = 200;
    /** How long an animal is skipped after a run that ended without finishing. */
    static final int SKIP_TICKS = 600;
    /** How long an animal without a usable path is skipped. */
    static final int RETRY_TICKS = 100;

    public RancherAnimalGoal(RancherGolem golem) {
        this.golem = golem;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Awake, not resting for the night, not fighting, bound to a chest, idle and not asked to shut down. */
    private boolean available() {
        return !golem.isAsleep() && !golem.shouldRestAtNight() && golem.getTarget() == null
                && golem.getChest() != null
                && golem.getState() == CopperGolemState.IDLE
                && !GolemCrimsiteShutdownGoal.requested(golem);
    }

    static boolean inside(RancherCorral.Candidate pen, Animal animal) {
        return RancherCorral.standingIn(pen, animal);
    }

    static List<Animal> animalsIn(RancherGolem golem, RancherCorral.Candidate pen) {
        return golem.level().getEntitiesOfClass(Animal.class, pen.area(),
                animal -> animal.isAlive() && inside(pen, animal) && !RancherChores.aquatic(animal));
    }

    /** True when the chest holds something this animal eats. */
    private static boolean hasFood(RancherGolem golem, Animal animal) {
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        for (int i = 0; i < chest.getPersonal().getContainerSize(); i++)
            if (animal.isFood(chest.getPersonal().getItem(i))) return true;
        for (int i = 0; i < chest.getContainer().getContainerSize(); i++)
            if (animal.isFood(chest.getContainer().getItem(i))) return true;
        // A wheat-eater can also be fed from a hay bale in the chest or one placed nearby.
        return RancherHay.eatsWheat(animal)
                && (RancherHay.chestHasBale(chest) || golem.placedHayNearby());
    }

    /** True when the tool slots hold andesite coated shears. */
    private static boolean hasShears(RancherGolem golem) {
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        for (int i = 0; i < chest.getTool().getContainerSize(); i++)
            if (AllItems.ANDESITE_COATED_SHEARS.isIn(chest.getTool().getItem(i))) return true;
        return false;
    }

    private static boolean readyToBreed(Animal animal) {
        return animal.getAge() == 0 && animal.canFallInLove();
    }

    /**
     * Surplus is per kind: once the pen's adults number more than {@code limit},
     * an animal is surplus when its kind has the most adults in the pen.
     */
    static boolean overLimit(RancherGolem golem, Animal animal, List<Animal> penAnimals, int limit) {
        // Babies count neither toward the limit nor toward any kind's total.
        List<Animal> adults = penAnimals.stream().filter(other -> !other.isBaby()).toList();
        if (adults.size() <= limit) return false;
        // Ties make every top kind surplus: with limit 2, two cow adults and two sheep adults (4 >
        // 2, top count 2) make both kinds surplus; with limit 4 neither is.
        Map<EntityType<?>, Long> byKind = adults.stream()
                .collect(Collectors.groupingBy(Entity::getType, Collectors.counting()));
        long most = byKind.values().stream().mapToLong(Long::longValue).max().orElse(0L);
        return byKind.getOrDefault(animal.getType(), 0L) == most;
    }

    /** The herd limit for the pen from the chest's corral book, else 2. */
    static int limitOf(RancherGolem golem, @Nullable RancherCorral.Candidate pen) {
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        // A missing chest or pen falls back to 2.
        return chest == null || pen == null ? MIN_ADULTS_OTHER : chest.corralBook().limitFor(pen);
    }

    /** What, if anything, needs doing with this animal — shear, stew, milk, brush, tame, feed, then butcher. */
    @Nullable
    static Action actionFor(RancherGolem golem, Animal animal, List<Animal> penAnimals) {
        return actionFor(golem, animal, penAnimals, limitOf(golem, golem.currentCorral()));
    }

    @Nullable
    static Action actionFor(RancherGolem golem, Animal animal, List<Animal> penAnimals, int limit) {
        // Babies never get a chore, and nothing is chosen without a chest.
        if (animal.isBaby() || golem.getChest() == null) return null;
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        // The first match wins, so a sheep ready for shearing is sheared even if it could also be
        // fed.
        if (animal instanceof Sheep sheep && sheep.readyForShearing() && hasShears(golem)) return Action.SHEAR;
        if (RancherChores.canStew(chest, animal)) return Action.STEW;
        if (RancherChores.canMilk(chest, animal)) return Action.MILK;
        if (RancherChores.canBrush(golem, chest, animal)) return Action.BRUSH;
        if (RancherChores.canTame(chest, animal)) return Action.TAME;
        // One feeding a day per animal.
        if (!golem.fedToday(animal.getUUID()) && readyToBreed(animal) && hasFood(golem, animal)) return Action.FEED;
        // Butchering comes only when no other chore applies.
        return overLimit(golem, animal, penAnimals, limit) ? Action.BUTCHER : null;
    }

    /** True when the pen holds an animal this golem has a chore for. */
    static boolean hasWork(RancherGolem golem, RancherCorral.Candidate pen) {
        List<Animal> animals = animalsIn(golem, pen);
        for (Animal animal : animals)
            if (actionFor(golem, animal, animals, limitOf(golem, pen)) != null) return true;
        return false;
    }

    @Override
    public boolean canUse() {
        long now = golem.level().getGameTime();
        if (!available() || now < nextSearch) return false;
        // Set before the pen check, so even a golem with no pen searches at most once every 40
        // ticks.
        nextSearch = now + 40;
        RancherCorral.Candidate pen = golem.currentCorral();
        if (pen == null) return false;
        // Drop expired skips so those animals can be chosen again.
        skipped.values().removeIf(until -> until <= now);
        List<Animal> animals = animalsIn(golem, pen);
        // Nearest first.
        var candidates = animals.stream().sorted(Comparator.comparingDouble(golem::distanceToSqr)).toList();
        for (Animal animal : candidates) {
            if (skipped.containsKey(animal.getUUID())) continue;
            var selected = actionFor(golem, animal, animals, limitOf(golem, pen));
            if (selected == null) continue;
            // Verify the walk before committing to the animal.
            Path path = golem.getNavigation().createPath(animal, 1);
            // No path at all is not recorded in skipped, so the animal is tried again at the next
            // search.
            if (path == null) continue;
            if (path.canReach() && golem.canTakeWorkPath(path)) {
                this.target = animal;
                this.action = selected;
                return true;
            }
            // Skip animals without a usable path for a while, so others can be chosen.
            skipped.put(animal.getUUID(), now + RETRY_TICKS);
        }
        return false;
    }

    /** True when the chest itself holds food for the animal, placed bales aside. */
    private static boolean chestFeeds(RancherGolem golem, Animal animal) {
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        for (int i = 0; i < chest.getPersonal().getContainerSize(); i++)
            if (animal.isFood(chest.getPersonal().getItem(i))) return true;
        for (int i = 0; i < chest.getContainer().getContainerSize(); i++)
            if (animal.isFood(chest.getContainer().getItem(i))) return true;
        return RancherHay.eatsWheat(animal) && RancherHay.chestHasBale(chest);
    }

    /** The placed bale to fetch on the way, or null when there is none to fetch or the chest already feeds the target. */
    @Nullable
    private BlockPos baleToFetch() {
        // Only a feeding run for a wheat-eater, carrying nothing yet, whose chest holds no food
        // for it, fetches a placed bale.
        if (action != Action.FEED || !carried.isEmpty() || !RancherHay.eatsWheat(target)
                || chestFeeds(golem, target))
            return null;
        // The highest placed bale within workRadius of the chest.
        return RancherHay.highestPlacedBale(golem.level(), golem.getChest().getBlockPos(), golem.workRadius());
    }

    /** Path to the current haul, if one exists. */
    private void walkToHaul() {
        Path path = golem.getNavigation().createPath(haul, 1);
        if (path != null) golem.getNavigation().moveTo(path, 0.9);
    }

    @Override
    public void start() {
        ticks = 0;
        done = false;
        // Fetch a placed bale first when one is needed; otherwise walk straight to the animal.
        haul = baleToFetch();
        if (haul != null) walkToHaul(); else golem.getNavigation().moveTo(target, 0.9);
    }

    /** The placed bale is broken only once the golem stands within reach of it. */
    private void tickHaul(ServerLevel server) {
        // The bale may have been broken or replaced while the golem walked.
        if (!server.getBlockState(haul).is(Blocks.HAY_BLOCK)) {
            // The bale is gone: look for another, or go to the target.
            haul = baleToFetch();
            if (haul == null) golem.getNavigation().moveTo(target, 0.9);
            return;
        }
        golem.getLookControl().setLookAt(Vec3.atCenterOf(haul));
        // 9 is 3 blocks squared: the bale is broken only from within 3 blocks.
        if (golem.distanceToSqr(Vec3.atCenterOf(haul)) > 9) {
            // Re-path at most every 10 ticks, and only after the last path has ended.
            if (ticks % 10 == 0 && golem.getNavigation().isDone()) walkToHaul();
            return;
        }
        carried = RancherHay.breakPlacedBale(server, golem.getChest(), haul);
        // The bale is no longer placed, so drop the cached hay scan.
        golem.forgetHayScan();
        haul = null;
        // The walk back to the animal gets the full GIVE_UP_TICKS of its own.
        ticks = 0;
        golem.getNavigation().moveTo(target, 0.9);
    }

    /** The placed hay bale being fetched right now, or null. */
    @Nullable public BlockPos haul() { return haul; }

    @Override
    public boolean canContinueToUse() {
        // GIVE_UP_TICKS is 200 ticks, ten seconds at 20 ticks a second.
        return !done && available() && target != null && target.isAlive() && !target.isBaby()
                && ticks < GIVE_UP_TICKS;
    }

    @Override
    public void tick() {
        ticks++;
        if (target == null) return;
        if (haul != null) {
            if (golem.level() instanceof ServerLevel server && golem.getChest() != null) tickHaul(server);
            return;
        }
        golem.getLookControl().setLookAt(target);
        // 4 is 2 blocks squared: the chore is done only within 2 blocks.
        if (golem.distanceToSqr(target) > 4) {
            // Every 10 ticks, re-path if navigation stopped or its end lies 1.5 blocks or more
            // from the animal, which may have moved.
            if (ticks % 10 == 0 && (golem.getNavigation().isDone()
                    || golem.getNavigation().getTargetPos() != null
                    && !golem.getNavigation().getTargetPos().closerThan(target.blockPosition(), 1.5)))
                golem.getNavigation().moveTo(target, 0.9);
            return;
        }
        RancherCorral.Candidate pen = golem.currentCorral();
        // Without a pen the run waits without finishing, so it gives up at GIVE_UP_TICKS and the
        // animal is skipped.
        if (pen == null) return;
        // Animals that left the pen or are babies are left alone.
        if (!inside(pen, target) || target.isBaby() || !(golem.level() instanceof ServerLevel server)) {
            done = true;
            return;
        }
        AndesiteGolemChestBlockEntity chest = golem.getChest();
        if (chest == null) {
            done = true;
            return;
        }
        switch (action) {
            case FEED -> {
                // Checked again because the animal may have been fed or bred during the walk.
                // Carried wheat is used one at a time, and is passed over when this animal does
                // not eat it.
                if (!golem.fedToday(target.getUUID()) && readyToBreed(target)) {
                // Carried wheat first, then food from the chest.
                ItemStack food = !carried.isEmpty() && target.isFood(carried)
                        ? carried.split(1)
                        : chest.takeMaintenance(target::isFood);
                // Otherwise break a hay bale from the chest, or fetch a placed one.
                if (food.isEmpty() && RancherHay.eatsWheat(target)) {
                    food = RancherHay.wheatFromChestBale(server, chest);
                    // With no food at hand, the run fetches a placed bale and comes back to feed,
                    // without setting done.
                    if (food.isEmpty()) {
                        haul = baleToFetch();
                        if (haul != null) {
                            walkToHaul();
                            return; // walk to the bale first, then come back to feed
                        }
                    }
                }
                // With no food from any source nothing is recorded, but the run still ends as
                // done.
                if (!food.isEmpty()) {
                    // setInLove starts breeding.
                    target.setInLove(null);
                    server.playSound(null, target, SoundEvents.GENERIC_EAT.value(), SoundSource.NEUTRAL, 1f, 1f);
                    // Recorded whatever the food source, so once fed, never fed again today.
                    golem.recordFeeding(target.getUUID());
                }
                }
            }
            case SHEAR -> {
                if (target instanceof Sheep sheep && sheep.readyForShearing()) {
                    for (int i = 0; i < chest.getTool().getContainerSize(); i++) {
                        ItemStack shears = chest.getTool().getItem(i);
                        // Only the first andesite coated shears are used.
                        if (AllItems.ANDESITE_COATED_SHEARS.isIn(shears)) {
                            // Shear with the first andesite shears in the tool slots and claim the wool.
                            sheep.shear(server, SoundSource.NEUTRAL, shears);
                            // Wool dropped within 2 blocks of the sheep is claimed.
                            golem.claimProduce(sheep.getBoundingBox().inflate(2.0));
                            WorkerToolUse.use(chest, "workling:andesite_coated_shears");
                            break;
                        }
                    }
                }
            }
            case BUTCHER -> {
                // Re-checked against the current herd.
                if (overLimit(golem, target, animalsIn(golem, pen), limitOf(golem, pen))) {
                    // The box is taken before the hit, while the animal still stands there, so its
                    // drops fall inside it.
                    AABB around = target.getBoundingBox().inflate(2.0);
                    // Float.MAX_VALUE damage makes this a single blow.
                    target.hurtServer(server, server.damageSources().mobAttack(golem), Float.MAX_VALUE);
                    golem.claimProduce(around);
                }
            }
            case MILK -> RancherChores.milk(server, chest, target);
            case STEW -> RancherChores.stew(server, chest, target);
            case BRUSH -> {
                // The area is taken before brushing, to claim the dropped scute.
                AABB around = target.getBoundingBox().inflate(2.0);
                if (RancherChores.brush(server, golem, chest, target)) golem.claimProduce(around);
            }
            case TAME -> RancherChores.tame(server, chest, target);
        }
        // One attempt per run. A chore that did nothing is not skipped, so it can be chosen again
        // at the next search.
        done = true;
    }

    @Override
    public void stop() {
        // Carried wheat nobody ate goes back into the chest.
        if (!carried.isEmpty() && golem.getChest() != null) {
            // Personal slots first; what does not fit there goes to the main container.
            ItemStack rest = golem.getChest().insertPersonal(carried);
            if (!rest.isEmpty()) golem.getChest().insert(rest);
        }
        carried = ItemStack.EMPTY;
        haul = null;
        // Runs that gave up, lost their target or were interrupted hold that animal back for
        // SKIP_TICKS.
        if (!done && target != null)
            skipped.put(target.getUUID(), golem.level().getGameTime() + SKIP_TICKS);
        golem.getNavigation().stop();
        target = null;
        action = null;
    }
}
