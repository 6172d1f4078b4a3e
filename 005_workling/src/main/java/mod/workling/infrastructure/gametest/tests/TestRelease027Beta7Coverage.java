/*
 * Game tests cover chores of the Rancher, Farmer and Lumberjack golems: honey, milk, stew, taming,
 * brushing, sniffer eggs, berries, cocoa, kelp, torchflower, nether wart, azalea, chorus and
 * bamboo. Most tests build blocks and entities on an empty platform, create a chest through the
 * shared TestRelease0264Golems helpers and call the chore methods directly once. Each mismatch is
 * added as a message to a problems list that goes to the shared finish helper, so one run reports
 * every failed check. Consumables go in through insertPersonal or insert, tools go into slot 0 of
 * getTool, and results are read back from getContainer. The longer-timeout tests instead spawn a
 * golem linked to its chest and use succeedWhen, which rechecks a block assertion until it holds
 * or time runs out.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemWorkGoal;
import mod.workling.content.equipment.andesiteGolem.FarmerGolem;
import mod.workling.content.equipment.andesiteGolem.FarmerPlants;
import mod.workling.content.equipment.andesiteGolem.GolemHoney;
import mod.workling.content.equipment.andesiteGolem.LumberjackChorus;
import mod.workling.content.equipment.andesiteGolem.LumberjackGolem;
import mod.workling.content.equipment.andesiteGolem.RancherChores;
import mod.workling.content.equipment.andesiteGolem.RancherGolem;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChorusFlowerBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 0.2.7 beta7 coverage gaps: Rancher honey/shears, Farmer berries/cocoa/kelp/torchflower,
 *   Lumberjack azalea/chorus.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta7Coverage {
    /**
     * Builds a chest from the Rancher chest block's default state through the shared chest helper,
     * so every Rancher test starts from the same setup.
     */
    private static AndesiteGolemChestBlockEntity rancherChest(
            WorklingGameTestHelper helper,
            BlockPos at
    ) {
        return TestRelease0264Golems.chest(helper, at, AllBlocks.RANCHER_GOLEM_CHEST.getDefaultState());
    }

    /**
     * Same as rancherChest but with the Farmer chest block's default state.
     */
    private static AndesiteGolemChestBlockEntity farmerChest(
            WorklingGameTestHelper helper,
            BlockPos at
    ) {
        return TestRelease0264Golems.chest(helper, at, AllBlocks.FARMER_GOLEM_CHEST.getDefaultState());
    }

    /**
     * Checks which container items a hive harvest uses. A bucket alone must give nothing, shears
     * must give combs, and a glass bottle must give honey.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void rancherHoneyFromShearsAndBottle(WorklingGameTestHelper helper) {
        // Checks append here instead of failing at once, so one run lists every broken
        // expectation.
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity rancher = rancherChest(helper, new BlockPos(1, 1, 1));
        // Two full hives are needed because the first one is emptied by the shears and the bottle
        // case needs honey left to take.
        BlockPos hiveA = new BlockPos(4, 1, 4);
        BlockPos hiveB = new BlockPos(6, 1, 4);
        helper.setBlock(hiveA, TestRelease0264Golems.fullHive());
        helper.setBlock(hiveB, TestRelease0264Golems.fullHive());

        // With only a bucket, the harvest must return an empty stack and leave the bucket count at
        // 1.
        rancher.insertPersonal(new ItemStack(Items.BUCKET));
        if (!GolemHoney.rancherHarvest(helper.getLevel(), rancher, helper.absolutePos(hiveA)).isEmpty()) {
            problems.add("a hive gave something with only a bucket (no shears, no glass bottle)");
        }
        if (rancher.personalCount(Items.BUCKET) != 1) {
            problems.add("the bucket was used for honey");
        }

        // Shears go into tool slot 0, and one full hive must yield exactly 3 honeycomb and drop
        // HONEY_LEVEL to 0.
        rancher.getTool().setItem(0, AllItems.ANDESITE_COATED_SHEARS.asStack());
        ItemStack combs = GolemHoney.rancherHarvest(helper.getLevel(), rancher, helper.absolutePos(hiveA));
        if (!combs.is(Items.HONEYCOMB) || combs.getCount() != 3) {
            problems.add("shears gave " + combs);
        }
        if (helper.getBlockState(hiveA).getValue(BeehiveBlock.HONEY_LEVEL) != 0) {
            problems.add("the hive was not emptied");
        }

        // insertPersonal returns what it could not take, so an empty result means the Golem tab
        // accepted the bottle.
        if (!rancher.insertPersonal(new ItemStack(Items.GLASS_BOTTLE)).isEmpty()) {
            problems.add("the Golem tab does not take glass bottles");
        }
        // The shears are still in the tool slot here, so honey from hive B means the bottle is
        // used ahead of the shears when both are present.
        ItemStack honey = GolemHoney.rancherHarvest(helper.getLevel(), rancher, helper.absolutePos(hiveB));
        if (!honey.is(Items.HONEY_BOTTLE)) {
            problems.add("a glass bottle gave " + honey);
        }
        // The one bottle must be consumed (count 0) while the bucket count stays at 1 through both
        // harvests.
        if (rancher.personalCount(Items.GLASS_BOTTLE) != 0) {
            problems.add("the glass bottle was not used");
        }
        if (rancher.personalCount(Items.BUCKET) != 1) {
            problems.add("the bucket was used for honey");
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * Checks milk and stew from a goat and a mooshroom, and whether the aquatic test tells turtles
     * and frogs from land animals.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void rancherMilksGoatsAndMooshrooms(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity rancher = rancherChest(helper, new BlockPos(1, 1, 1));
        Goat goat = helper.spawn(EntityTypes.GOAT, new BlockPos(4, 1, 4), EntitySpawnReason.TRIGGERED);
        MushroomCow mooshroom =
                helper.spawn(EntityTypes.MOOSHROOM, new BlockPos(6, 1, 4), EntitySpawnReason.TRIGGERED);

        // Two buckets and one bowl cover the three chores below: goat milk, mooshroom stew and
        // mooshroom milk.
        rancher.insertPersonal(new ItemStack(Items.BUCKET, 2));
        rancher.insertPersonal(new ItemStack(Items.BOWL));
        if (!RancherChores.milk(helper.getLevel(), rancher, goat)) problems.add("the goat was not milked");
        if (!RancherChores.stew(helper.getLevel(), rancher, mooshroom)) problems.add("no stew from the mooshroom");
        if (!RancherChores.milk(helper.getLevel(), rancher, mooshroom)) problems.add("the mooshroom was not milked");

        // Inputs are taken from the personal inventory but results are counted in the main
        // container, where 2 milk buckets and 1 stew are expected.
        if (rancher.getContainer().countItem(Items.MILK_BUCKET) != 2
                || rancher.getContainer().countItem(Items.MUSHROOM_STEW) != 1) {
            problems.add("chest: milk="
                    + rancher.getContainer().countItem(Items.MILK_BUCKET)
                    + " stew="
                    + rancher.getContainer().countItem(Items.MUSHROOM_STEW));
        }

        Turtle turtle = helper.spawn(EntityTypes.TURTLE, new BlockPos(8, 1, 4), EntitySpawnReason.TRIGGERED);
        Frog frog = helper.spawn(EntityTypes.FROG, new BlockPos(8, 1, 6), EntitySpawnReason.TRIGGERED);
        // Turtle and frog must count as aquatic and the goat must not. A failure on any one of the
        // three adds one combined message.
        if (!RancherChores.aquatic(turtle) || !RancherChores.aquatic(frog) || RancherChores.aquatic(goat)) {
            problems.add("aquatic animals are not told apart");
        }
        // The spawned animals are removed before finish is called.
        for (Animal entity : List.of(goat, mooshroom, turtle, frog)) {
            entity.discard();
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * Checks that the Rancher's Golem tab accepts each of the 14 listed items, from feeds to
     * saddle, brush, bowl and glass bottle.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void rancherGolemTabTakesEveryFood(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity rancher = rancherChest(helper, new BlockPos(1, 1, 1));
        for (Item item : List.of(
                Items.BEEF,
                Items.COD,
                Items.BAMBOO,
                Items.TORCHFLOWER_SEEDS,
                Items.SPIDER_EYE,
                Items.CACTUS,
                Items.DANDELION,
                Items.SWEET_BERRIES,
                Items.WHEAT,
                Items.HAY_BLOCK,
                Items.SADDLE,
                Items.BRUSH,
                Items.BOWL,
                Items.GLASS_BOTTLE
        )) {
            // A refusal is recorded per item rather than stopping the loop, so all refused items
            // appear in the report.
            if (!rancher.usesPersonally(new ItemStack(item))) {
                problems.add("Golem tab refuses " + item);
            }
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * Checks saddle-based taming: a horse takes the saddle, a llama is tamed without using one,
     * and a horse that is already tamed is not tamed again.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void rancherTamesWithSaddles(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity rancher = rancherChest(helper, new BlockPos(1, 1, 1));
        // The chest is given a random owner before any taming is tried.
        rancher.setOwner(UUID.randomUUID());
        Horse horse = helper.spawn(EntityTypes.HORSE, new BlockPos(4, 1, 4), EntitySpawnReason.TRIGGERED);
        Llama llama = helper.spawn(EntityTypes.LLAMA, new BlockPos(7, 1, 4), EntitySpawnReason.TRIGGERED);

        // With no saddle in the chest, canTame must report false for the horse.
        if (RancherChores.canTame(rancher, horse)) problems.add("tames without a saddle");

        // The saddle goes into the main container through insert, not into the personal inventory.
        rancher.insert(new ItemStack(Items.SADDLE));
        // tame must return true and leave the horse both tamed and saddled, with the saddle count
        // back at 0.
        if (!RancherChores.tame(helper.getLevel(), rancher, horse) || !horse.isTamed() || !horse.isSaddled()) {
            problems.add("horse: tamed=" + horse.isTamed() + " saddled=" + horse.isSaddled());
        }
        if (rancher.getContainer().countItem(Items.SADDLE) != 0) {
            problems.add("the saddle was not used");
        }

        // A second saddle is added so the check can show the llama leaves it unused (count stays
        // 1).
        rancher.insert(new ItemStack(Items.SADDLE));
        if (!RancherChores.tame(helper.getLevel(), rancher, llama) || !llama.isTamed()) {
            problems.add("the llama was not tamed");
        }
        if (rancher.getContainer().countItem(Items.SADDLE) != 1) {
            problems.add("the llama used a saddle");
        }

        if (RancherChores.canTame(rancher, horse)) problems.add("a tamed horse is tamed again");

        horse.discard();
        llama.discard();
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * Checks that brushing an armadillo drops a scute, wears the brush, and blocks a second
     * brushing the same day.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void rancherBrushesArmadillos(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        BlockPos home = new BlockPos(1, 1, 1);
        AndesiteGolemChestBlockEntity rancher = rancherChest(helper, home);
        // A golem is spawned on the chest because brush and canBrush take the golem as well as the
        // chest.
        RancherGolem golem =
                TestRelease0264Golems.golemOn(helper, AllEntityTypes.RANCHER_GOLEM.get(), home, rancher);
        Armadillo armadillo =
                helper.spawn(EntityTypes.ARMADILLO, new BlockPos(5, 1, 5), EntitySpawnReason.TRIGGERED);

        rancher.insertPersonal(new ItemStack(Items.BRUSH));
        if (!RancherChores.brush(helper.getLevel(), golem, rancher, armadillo)) {
            problems.add("the armadillo was not brushed");
        }
        // The scute is searched for as a dropped item within 3 blocks around the armadillo's
        // bounding box.
        boolean scute = !helper.getLevel()
                .getEntitiesOfClass(
                        ItemEntity.class,
                        armadillo.getBoundingBox().inflate(3.0),
                        item -> item.getItem().is(Items.ARMADILLO_SCUTE)
                )
                .isEmpty();
        if (!scute) problems.add("no scute dropped");

        // Looks through every personal slot and keeps the damage of the last brush found. If no
        // brush is left, damage stays 0 and the check below fails.
        int damage = 0;
        for (int i = 0; i < rancher.getPersonal().getContainerSize(); i++) {
            if (rancher.getPersonal().getItem(i).is(Items.BRUSH)) {
                damage = rancher.getPersonal().getItem(i).getDamageValue();
            }
        }
        // After one brushing the brush's damage value must be exactly 16.
        if (damage != 16) {
            problems.add("brush damage " + damage);
        }

        // canBrush must now be false for the same golem, chest and armadillo.
        if (RancherChores.canBrush(golem, rancher, armadillo)) {
            problems.add("brushed twice the same day");
        }
        armadillo.discard();
        golem.discard();
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * Checks that sniffer eggs resting on moss are left alone while eggs on other ground are
     * collected.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void rancherCollectsSnifferEggsOffMoss(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity rancher = rancherChest(helper, new BlockPos(1, 1, 1));
        BlockPos onMoss = new BlockPos(4, 1, 4);
        BlockPos onStone = new BlockPos(6, 1, 4);
        // The ground block under each egg is the only difference between the two cases: moss at
        // onMoss, stone at onStone.
        helper.setBlock(onMoss.below(), Blocks.MOSS_BLOCK);
        helper.setBlock(onStone.below(), Blocks.STONE);
        helper.setBlock(onMoss, Blocks.SNIFFER_EGG);
        helper.setBlock(onStone, Blocks.SNIFFER_EGG);

        // collectSnifferEgg must return false for the egg on moss and true for the egg on stone.
        if (RancherChores.collectSnifferEgg(helper.getLevel(), rancher, helper.absolutePos(onMoss))) {
            problems.add("took the egg on moss");
        }
        if (!RancherChores.collectSnifferEgg(helper.getLevel(), rancher, helper.absolutePos(onStone))) {
            problems.add("left the egg off moss");
        }
        // Afterwards the moss egg must still be in place, the stone position must be air, and the
        // main container must hold exactly 1 egg.
        if (!helper.getBlockState(onMoss).is(Blocks.SNIFFER_EGG)
                || !helper.getBlockState(onStone).isAir()
                || rancher.getContainer().countItem(Items.SNIFFER_EGG) != 1) {
            problems.add("eggs: moss=" + helper.getBlockState(onMoss) + " stone=" + helper.getBlockState(onStone));
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    // -- farmer ----------------------------------------------------------------------------------------------------

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void farmerPicksBerriesCocoaAndKelp(WorklingGameTestHelper helper) {
        // Checks berry picking, cocoa harvest with replanting, and kelp cutting against one Farmer
        // chest, reusing one gathered list.
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity farmer = farmerChest(helper, new BlockPos(1, 1, 1));
        ServerLevel level = helper.getLevel();

        BlockPos bush = new BlockPos(3, 1, 5);
        helper.setBlock(bush.below(), Blocks.GRASS_BLOCK);
        // AGE 3 makes the bush ripe for this check.
        helper.setBlock(
                bush,
                Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 3)
        );
        List<ItemStack> gathered = new ArrayList<>();
        // harvestAt must classify the ripe bush as PICK before pick runs. Because of the
        // short-circuit, pick is skipped when the classification is wrong.
        if (FarmerPlants.harvestAt(level, helper.absolutePos(bush), helper.getBlockState(bush), List.of())
                != FarmerPlants.Harvest.PICK
                || !FarmerPlants.pick(level, helper.absolutePos(bush), null, gathered)) {
            problems.add("the ripe bush was not picked");
        }
        // Picking must yield sweet berries and leave the bush in place, set back to AGE 1 instead
        // of removed.
        if (gathered.stream().noneMatch(stack -> stack.is(Items.SWEET_BERRIES))
                || !helper.getBlockState(bush).is(Blocks.SWEET_BERRY_BUSH)
                || helper.getBlockState(bush).getValue(SweetBerryBushBlock.AGE) != 1) {
            problems.add("berries: " + gathered + " bush=" + helper.getBlockState(bush));
        }

        BlockPos log = new BlockPos(6, 1, 6);
        // The cocoa is at z=5 and the log at z=6, so facing SOUTH points it at the jungle log it
        // hangs on.
        BlockPos cocoa = new BlockPos(6, 1, 5);
        helper.setBlock(log, Blocks.JUNGLE_LOG);
        helper.setBlock(
                cocoa,
                Blocks.COCOA.defaultBlockState()
                        .setValue(CocoaBlock.FACING, Direction.SOUTH)
                        .setValue(CocoaBlock.AGE, 2)
        );
        // The list is cleared between plants so each check sees only that plant's drops.
        gathered.clear();
        if (!FarmerPlants.harvest(level, farmer, helper.absolutePos(cocoa), List.of(), gathered)) {
            problems.add("the ripe cocoa was not harvested");
        }
        BlockState replanted = helper.getBlockState(cocoa);
        // Harvesting must leave a new cocoa pod at AGE 0 with the same SOUTH facing and put cocoa
        // beans in the gathered list.
        if (!replanted.is(Blocks.COCOA)
                || replanted.getValue(CocoaBlock.AGE) != 0
                || replanted.getValue(CocoaBlock.FACING) != Direction.SOUTH
                || gathered.stream().noneMatch(stack -> stack.is(Items.COCOA_BEANS))) {
            problems.add("cocoa: " + replanted + " " + gathered);
        }

        // The kelp column is sand, then two KELP_PLANT blocks, then a KELP top, three tall in all.
        BlockPos kelp = new BlockPos(9, 1, 2);
        helper.setBlock(kelp.below(), Blocks.SAND);
        helper.setBlock(kelp, Blocks.KELP_PLANT);
        helper.setBlock(kelp.above(), Blocks.KELP_PLANT);
        helper.setBlock(kelp.above(2), Blocks.KELP);
        gathered.clear();
        if (!FarmerPlants.harvest(level, farmer, helper.absolutePos(kelp), List.of(), gathered)) {
            problems.add("the kelp was not cut");
        }
        // The base may be left as KELP or KELP_PLANT, so accept either as "the stalk is back".
        if ((!helper.getBlockState(kelp).is(Blocks.KELP) && !helper.getBlockState(kelp).is(Blocks.KELP_PLANT))
                || helper.getBlockState(kelp.above()).is(Blocks.KELP_PLANT)
                || helper.getBlockState(kelp.above()).is(Blocks.KELP)
                || gathered.stream().noneMatch(stack -> stack.is(Items.KELP))) {
            problems.add(
                    "kelp: base="
                            + helper.getBlockState(kelp)
                            + " above="
                            + helper.getBlockState(kelp.above())
            );
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * Checks torchflower harvest, which turns the flower back into a crop, nether wart sowing on
     * soul sand, and Golem tab acceptance of the new plants.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void farmerTorchflowerAndNewWart(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity farmer = farmerChest(helper, new BlockPos(1, 1, 1));
        ServerLevel level = helper.getLevel();
        // Seeds and wart go into the main container through insert, and the wart check later
        // expects that single wart to be gone from it.
        farmer.insert(new ItemStack(Items.TORCHFLOWER_SEEDS));
        farmer.insert(new ItemStack(Items.NETHER_WART));

        BlockPos flower = new BlockPos(4, 1, 4);
        helper.setBlock(flower.below(), Blocks.FARMLAND);
        helper.setBlock(flower, Blocks.TORCHFLOWER);
        List<ItemStack> gathered = new ArrayList<>();
        // Harvesting the grown flower must leave a TORCHFLOWER_CROP in its place and gather a
        // torchflower.
        if (!FarmerPlants.harvest(level, farmer, helper.absolutePos(flower), List.of(), gathered)
                || !helper.getBlockState(flower).is(Blocks.TORCHFLOWER_CROP)
                || gathered.stream().noneMatch(stack -> stack.is(Items.TORCHFLOWER))) {
            problems.add("torchflower: " + helper.getBlockState(flower) + " " + gathered);
        }

        BlockPos wart = new BlockPos(6, 1, 6);
        helper.setBlock(wart.below(), Blocks.SOUL_SAND);
        // sow is called on the empty block above soul sand. It must place nether wart and bring
        // the container's wart count from 1 to 0.
        if (!FarmerPlants.sow(level, farmer, helper.absolutePos(wart), List.of())
                || !helper.getBlockState(wart).is(Blocks.NETHER_WART)
                || farmer.getContainer().countItem(Items.NETHER_WART) != 0) {
            problems.add("wart: " + helper.getBlockState(wart));
        }

        // Nether wart and cocoa beans must both be accepted by the Farmer's Golem tab.
        if (!farmer.usesPersonally(new ItemStack(Items.NETHER_WART))
                || !farmer.usesPersonally(new ItemStack(Items.COCOA_BEANS))) {
            problems.add("the Farmer's Golem tab refuses its new plants");
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * A live Farmer golem with a hoe and 4 wart in its Golem tab must find the bare soul sand on
     * its own and plant on it within 3000 ticks.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 3000)
    public static void farmerPlantsWartOnNewSoulSand(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(1, 1, 1);
        BlockPos wart = new BlockPos(5, 1, 4);
        AndesiteGolemChestBlockEntity chest = farmerChest(helper, home);
        chest.getTool().setItem(0, AllItems.ANDESITE_HOE.asStack());
        chest.insertPersonal(new ItemStack(Items.NETHER_WART, 4));
        // Bare Soul Sand that the golem has to find and plant on by itself.
        helper.setBlock(wart.below(), Blocks.SOUL_SAND);
        FarmerGolem farmer =
                TestRelease0264Golems.golemOn(helper, AllEntityTypes.FARMER_GOLEM.get(), home, chest);
        // succeedWhen reruns the lambda until the assertion passes. The golem is discarded only on
        // the passing run, once the wart is there.
        helper.succeedWhen(() -> {
            helper.assertBlockState(
                    wart,
                    state -> state.is(Blocks.NETHER_WART),
                    state -> Component.literal(
                            "no Nether Wart on the Soul Sand: " + state + " golem=" + farmer.position()
                    )
            );
            farmer.discard();
        });
    }

    // -- lumberjack ------------------------------------------------------------------------------------------------

    @GameTest(template = "empty_platform", timeoutTicks = 600)
    public static void lumberjackReplantsAzalea(WorklingGameTestHelper helper) {
        // The species rule in one direction each, including the check that names nothing.
        if (!(AndesiteGolemWorkGoal.azaleaOf(3, 1) == Items.AZALEA
                && AndesiteGolemWorkGoal.azaleaOf(1, 3) == Items.FLOWERING_AZALEA
                && AndesiteGolemWorkGoal.azaleaOf(0, 0) == null)) {
            // If the rule itself is wrong the world test is skipped, and the return keeps the
            // setup below from running.
            helper.fail("azalea rule");
            return;
        }

        BlockPos home = new BlockPos(2, 1, 2);
        BlockPos trunk = new BlockPos(6, 1, 2);
        helper.setBlock(home, AllBlocks.LUMBERJACK_GOLEM_CHEST.getDefaultState());
        // A dirt floor at y 0 runs from the chest column to one block past the trunk (x 2 to 7
        // along z 2).
        for (int x = 2; x <= 7; x++) helper.setBlock(new BlockPos(x, 0, 2), Blocks.DIRT);
        // Four oak logs from y 1 to 4 form the trunk, and the leaf layer below sits at y 4, around
        // the top log.
        for (int y = 1; y <= 4; y++) helper.setBlock(trunk.atY(y), Blocks.OAK_LOG);
        // A 5x5 layer of leaves around the trunk shapes the tree.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The centre is skipped because the top log occupies it, so the layer holds 24
                // leaves.
                if (dx == 0 && dz == 0) continue;
                // A flowering twig among the plain ones — and only a species the tree had is planted.
                helper.setBlock(
                        trunk.offset(dx, 3, dz),
                        (dx + dz) % 3 == 0 ? Blocks.FLOWERING_AZALEA_LEAVES : Blocks.AZALEA_LEAVES
                );
            }
        }

        // The chest block placed above is read back as its block entity and cast to the golem
        // chest type.
        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(
                        home,
                        BlockEntity.class
                );
        // The axe goes into the personal inventory.
        chest.insertPersonal(new ItemStack(AllItems.ANDESITE_AXE.get()));
        // Both species, so the tree is the authority and not the inventory.
        chest.insert(new ItemStack(Items.AZALEA, 2));
        chest.insert(new ItemStack(Items.OAK_SAPLING, 2));

        // The golem and the chest are linked both ways: the golem is pointed at the chest's
        // absolute position and the chest records the golem's UUID.
        LumberjackGolem golem =
                helper.spawn(AllEntityTypes.LUMBERJACK_GOLEM.get(), new BlockPos(3, 1, 2), EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());

        // Success needs a plain AZALEA at the lowest trunk position. An oak sapling there fails
        // the test even though the trunk was oak logs.
        helper.succeedWhen(() -> helper.assertBlockState(
                trunk,
                state -> state.is(Blocks.AZALEA),
                state -> Component.literal("not an azalea where the azalea tree stood: " + state)
        ));
    }

    /**
     * Checks when a chorus plant counts as ripe, and that cutting it leaves a fresh flower at the
     * base with the stalk cleared.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void lumberjackCutsAndReplantsChorus(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        BlockPos home = new BlockPos(1, 1, 1);
        BlockPos base = new BlockPos(5, 1, 5);
        AndesiteGolemChestBlockEntity chest =
                TestRelease0264Golems.chest(helper, home, AllBlocks.LUMBERJACK_GOLEM_CHEST.getDefaultState());
        // One chorus flower is put in the chest before cutting.
        chest.insert(new ItemStack(Items.CHORUS_FLOWER));
        ServerLevel level = helper.getLevel();
        helper.setBlock(base.below(), Blocks.END_STONE);
        helper.setBlock(base, Blocks.CHORUS_PLANT);
        helper.setBlock(base.above(), Blocks.CHORUS_PLANT);
        // An AGE 0 flower on top must keep ripe false, and after it is swapped for an AGE 5 flower
        // ripe must report true.
        helper.setBlock(
                base.above(2),
                Blocks.CHORUS_FLOWER.defaultBlockState().setValue(ChorusFlowerBlock.AGE, 0)
        );

        if (LumberjackChorus.ripe(level, helper.absolutePos(base))) {
            problems.add("cut while a flower still grows");
        }
        helper.setBlock(
                base.above(2),
                Blocks.CHORUS_FLOWER.defaultBlockState().setValue(ChorusFlowerBlock.AGE, 5)
        );
        if (!LumberjackChorus.ripe(level, helper.absolutePos(base))) {
            problems.add("a grown chorus is not ripe");
        }

        List<ItemStack> gathered = new ArrayList<>();
        // The gathered list is filled but not checked here. Only the blocks left behind are
        // checked.
        LumberjackChorus.cutAndReplant(level, chest, helper.absolutePos(base), gathered);
        BlockState flower = helper.getBlockState(base);
        // The base must become a CHORUS_FLOWER at AGE 0 and both blocks above it must be air.
        if (!flower.is(Blocks.CHORUS_FLOWER)
                || flower.getValue(ChorusFlowerBlock.AGE) != 0
                || !helper.getBlockState(base.above()).isAir()
                || !helper.getBlockState(base.above(2)).isAir()) {
            problems.add(
                    "chorus: base="
                            + flower
                            + " above="
                            + helper.getBlockState(base.above())
            );
        }
        TestRelease0264Golems.finish(helper, problems);
    }

    /**
     * A live Lumberjack must cut an eight-block bamboo stalk but keep its lowest block within 600
     * ticks.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 600)
    public static void lumberjackCutsBambooKeepsBase(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(2, 1, 2);
        BlockPos base = new BlockPos(6, 1, 2);
        helper.setBlock(home, AllBlocks.LUMBERJACK_GOLEM_CHEST.getDefaultState());
        for (int x = 2; x <= 7; x++) helper.setBlock(new BlockPos(x, 0, 2), Blocks.DIRT);
        // base.above(y) for y 0 to 7 fills y 1 through 8, so the bottom bamboo is base itself.
        for (int y = 0; y < 8; y++) helper.setBlock(base.above(y), Blocks.BAMBOO);

        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(
                        home,
                        BlockEntity.class
                );
        chest.insertPersonal(new ItemStack(AllItems.ANDESITE_AXE.get()));
        // The golem is spawned and linked the same way as in lumberjackReplantsAzalea: chest
        // position on the golem, golem UUID on the chest.
        LumberjackGolem golem =
                helper.spawn(AllEntityTypes.LUMBERJACK_GOLEM.get(), new BlockPos(3, 1, 2), EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());

        // Both assertions must hold on the same check: nothing bamboo directly above the base, and
        // bamboo still at the base.
        helper.succeedWhen(() -> {
            helper.assertBlockState(
                    base.above(),
                    state -> !state.is(Blocks.BAMBOO),
                    state -> Component.literal("bamboo not cut: " + state)
            );
            helper.assertBlockState(
                    base,
                    state -> state.is(Blocks.BAMBOO),
                    state -> Component.literal("bamboo base not kept: " + state)
            );
        });
    }

}
