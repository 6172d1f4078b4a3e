/*
 * Loads the mod through the Fabric loader once, checking that magehand is among the loaded ids.
 * Each test then drives the spawner items and both hands in its own world. Helpers look up items
 * by id and apply an item to a block as the player's main hand. Others list the world's entities,
 * set blocks, read block-entity inventories and advance the world one tick per loop. The container
 * sits at CHEST, the origin, and START is the cell above it, where a hand used on the container
 * spawns and where it must finish.
 */
package website.skylorbeck.magehand.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2378;
import net.minecraft.class_2636;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import website.skylorbeck.magehand.entity.MageHandAbstractEntity;
import website.skylorbeck.magehand.entity.MageHandDiamondEntity;
import website.skylorbeck.magehand.entity.MageHandGoldEntity;

/** Each job from the start: the loader runs the mod's initializer, then the items and hands work in a world. */
class MageHandTest {
    static final class_2338 CHEST = new class_2338(0, 0, 0), START = CHEST.method_10084();
    /**
     * world and player are instance fields, so JUnit's new instance per test gives each test its
     * own world.
     */
    final class_3218 world = new class_3218();
    final class_1657 player = new class_1657(world);

    @BeforeAll
    static void load() throws Exception {
        assertTrue(Launcher.load().contains("magehand"));
    }

    static class_1792 item(String path) {
        return class_2378.field_11142.method_10223(new class_2960("magehand", path));
    }

    class_1269 use(class_1799 stack, class_2338 pos) {
        return stack.method_7981(new class_1838(world, player, class_1268.field_5808, stack, pos, class_2350.field_11036));
    }

    List<class_1297> entities() {
        List<class_1297> list = new ArrayList<>();
        world.method_27909().forEach(list::add);
        return list;
    }

    void set(class_2338 pos, class_2248 block) {
        world.method_8501(pos, block.method_9564());
    }

    class_1263 inventory(class_2338 pos) {
        return (class_1263) world.method_8321(pos);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) world.method_18765(() -> true);
    }

    @Test
    void spawnerMakesAGoldHandInAnEmptyBlockOrAboveASolidOne() {
        // Three spawner uses: on the block at CHEST, in air at (5, 1, 5), then on the block at (9,
        // 0, 0); the count goes from 3 to 1 after the first two, then to empty after the third.
        class_1799 stack = new class_1799(item("mage_hand_gold_spawner"), 3);
        set(CHEST, class_2246.field_10362);
        assertEquals(class_1269.field_21466, use(stack, CHEST));
        class_2338 air = new class_2338(5, 1, 5);
        use(stack, air);
        // Used on the solid block, the hand appears at START, one above it; used on an air cell,
        // it appears in that cell, in spawn order.
        assertEquals(List.of(START, air), entities().stream().map(class_1297::method_24515).toList());
        assertTrue(entities().stream().allMatch(e -> e instanceof MageHandGoldEntity));
        assertEquals(1, stack.method_7947());

        class_2338 spawner = new class_2338(9, 0, 0);
        set(spawner, class_2246.field_10260);
        // Used on the field_10260 block, the item sets that block entity's entity type to the gold
        // hand instead of spawning one, so the entity count stays 2, yet the last item is still
        // consumed.
        use(stack, spawner);
        class_1299<?> gold = class_2378.field_11145.method_10223(new class_2960("magehand", "mage_hand_gold"));
        assertSame(gold, ((class_2636) world.method_8321(spawner)).method_11390().entityType());
        assertEquals(2, entities().size());
        assertTrue(stack.method_7960());
    }

    @Test
    void diamondSpawnerCyclesOnSneakInTheAirAndHandsTheTargetToTheHand() {
        MageHandDiamondSpawner item = (MageHandDiamondSpawner) item("mage_hand_diamond_spawner");
        class_1799 stack = new class_1799(item, 2);
        player.method_5673(class_1304.field_6173, stack);
        item.currentTarget = MageHandDiamondSpawner.possibleTargets.Diamond;
        player.method_5660(true);
        // Starting from Diamond, a sneaking use in the air via method_7836 steps the stack's
        // target to Coal and sends exactly one message naming it.
        item.method_7836(world, player, class_1268.field_5808);
        assertEquals(MageHandDiamondSpawner.possibleTargets.Coal, item.target(stack));
        assertEquals(List.of("Target: Coal"), player.messages);

        // Still sneaking, a use on the chest returns field_5811, keeps Coal and spawns nothing.
        assertEquals(class_1269.field_5811, use(stack, CHEST));
        assertEquals(MageHandDiamondSpawner.possibleTargets.Coal, item.target(stack));
        assertTrue(entities().isEmpty());

        player.method_5660(false);
        // Not sneaking, a use on START spawns a hand with the two blocks the Coal target stands
        // for, and the stack drops to 1.
        use(stack, START);
        MageHandDiamondEntity hand = (MageHandDiamondEntity) entities().get(0);
        assertArrayEquals(new class_2248[]{class_2246.field_10418, class_2246.field_29219}, hand.getTargetBlock());
        assertEquals(1, stack.method_7947());
        // another player's stack keeps its own target
        use(new class_1799(item), new class_2338(5, 1, 5));
        // The fresh stack gives a different pair from the first stack's Coal, so the chosen target
        // lives on each stack.
        assertArrayEquals(new class_2248[]{class_2246.field_10442, class_2246.field_29029}, ((MageHandDiamondEntity) entities().get(1)).getTargetBlock());
    }

    MageHandAbstractEntity spawnOnChest(String spawner, class_2248 chest) {
        set(CHEST, chest);
        // A one-item stack of the named spawner used on the container at CHEST spawns the only
        // entity, returned as the hand at START.
        use(new class_1799(item(spawner)), CHEST);
        return (MageHandAbstractEntity) entities().get(0);
    }

    @Test
    void goldHandTakesOneStackOfSeedsPlantsThemOnFarmlandAndReturns() {
        MageHandAbstractEntity hand = spawnOnChest("mage_hand_gold_spawner", class_2246.field_10034);
        class_1263 chest = inventory(CHEST);
        chest.method_5447(0, new class_1799(class_2246.field_10418));
        // Slot 0 holds a non-seed block item, slot 1 three field_8317, slot 2 five field_8309.
        chest.method_5447(1, new class_1799(class_1802.field_8317, 3));
        chest.method_5447(2, new class_1799(class_1802.field_8309, 5));
        // near and far lie at most 6 blocks out from START on x and z, while outOfRange lies 12
        // out on both; only the first two get field_10293 above them.
        class_2338 near = new class_2338(3, 0, 1), far = new class_2338(-2, 0, 6), outOfRange = new class_2338(12, 0, 12);
        for (class_2338 pos : List.of(near, far, outOfRange)) set(pos, class_2246.field_10362);
        set(new class_2338(0, 0, 3), class_2246.field_10362);
        set(new class_2338(0, 1, 3), class_2246.field_10034);

        // At (0, 0, 3) the field_10362 is capped by a container at (0, 1, 3); after 1500 ticks
        // that container is still there, so an occupied cell is not planted into.
        tick(1500);
        assertTrue(world.method_8320(near.method_10084()).method_27852(class_2246.field_10293));
        assertTrue(world.method_8320(far.method_10084()).method_27852(class_2246.field_10293));
        assertTrue(world.method_8320(outOfRange.method_10084()).method_26215());
        assertTrue(world.method_8320(new class_2338(0, 1, 3)).method_27852(class_2246.field_10034));
        // The hand took the whole slot-1 stack of 3 and none of slot 2's 5; two plantings (near
        // and far) leave 1 in its hand.
        assertTrue(chest.method_5438(1).method_7960());
        assertEquals(5, chest.method_5438(2).method_7947());
        assertEquals(1, hand.method_6047().method_7947());
        assertEquals(START, hand.method_24515());
    }

    @Test
    void goldHandWithNoSeedsAtItsStartPlantsNothing() {
        MageHandAbstractEntity hand = spawnOnChest("mage_hand_gold_spawner", class_2246.field_10034);
        inventory(CHEST).method_5447(0, new class_1799(class_2246.field_10418));
        class_2338 farmland = new class_2338(2, 0, 0);
        set(farmland, class_2246.field_10362);

        // With only a non-seed item in the container, 600 ticks leave the hand empty, the cell
        // above (2, 0, 0) empty, and the container's one item untouched.
        tick(600);
        assertTrue(hand.method_6047().method_7960());
        assertTrue(world.method_8320(farmland.method_10084()).method_26215());
        assertEquals(1, inventory(CHEST).method_5438(0).method_7947());
    }

    @Test
    void diamondHandBreaksTargetsNearItsStartIntoTheChestSlotBySlot() {
        MageHandDiamondEntity hand = (MageHandDiamondEntity) spawnOnChest("mage_hand_diamond_spawner", class_2246.field_10034);
        hand.setTargetBlock(new class_2248[]{class_2246.field_10418, class_2246.field_29219});
        // Seen from START (0, 1, 0), ore is nearer than deepslate (squared distances 10 and 25),
        // and their items end up in slots 0 and 1 in that order. iron is a non-target within
        // range; far is a target 12 blocks out on x and z; both remain.
        class_2338 ore = new class_2338(3, 0, 0), deepslate = new class_2338(0, 1, -5), iron = new class_2338(1, 0, 1), far = new class_2338(12, 0, 12);
        set(ore, class_2246.field_10418);
        set(deepslate, class_2246.field_29219);
        set(iron, class_2246.field_10212);
        set(far, class_2246.field_10418);

        tick(1500);
        assertTrue(world.method_8320(ore).method_26215());
        assertTrue(world.method_8320(deepslate).method_26215());
        assertTrue(world.method_8320(iron).method_27852(class_2246.field_10212));
        assertTrue(world.method_8320(far).method_27852(class_2246.field_10418));
        class_1263 chest = inventory(CHEST);
        assertTrue(chest.method_5438(0).method_31574(class_2246.field_10418.method_8389()));
        assertTrue(chest.method_5438(1).method_31574(class_2246.field_29219.method_8389()));
        assertTrue(hand.method_6047().method_7960());
        assertEquals(START, hand.method_24515());
    }

    @Test
    void diamondHandSavedAndLoadedKeepsItsTargetAndMines() {
        class_1299<?> type = class_2378.field_11145.method_10223(new class_2960("magehand", "mage_hand_diamond"));
        // saved only supplies data; hand is the entity actually put in the world.
        MageHandDiamondEntity saved = (MageHandDiamondEntity) type.method_5883(world), hand = (MageHandDiamondEntity) type.method_5883(world);
        saved.method_5814(0.5, 1, 0.5);
        saved.setTargetBlock(new class_2248[]{class_2246.field_10418, class_2246.field_29219});
        // hand loads the tag written from saved, whose TargetBlock ints are its only source of
        // targets. saved never ticked, so the StartingPos it writes comes from getStartingPos
        // falling back to method_24515.
        hand.method_5651(saved.method_5647(new class_2487()));
        hand.method_5814(0.5, 1, 0.5);
        world.method_8649(hand);
        set(CHEST, class_2246.field_10034);
        class_2338 ore = new class_2338(4, 0, 0);
        set(ore, class_2246.field_10418);
        // Ticks one at a time, at most 600, stopping as soon as the ore cell clears.
        for (int i = 0; i < 600 && !world.method_8320(ore).method_26215(); i++) tick(1);
        assertTrue(world.method_8320(ore).method_26215());
    }

    @Test
    void diamondHandKeepsWhatASidedInventoryTakesNotFromTheTop() {
        MageHandDiamondEntity hand = (MageHandDiamondEntity) spawnOnChest("mage_hand_diamond_spawner", class_2246.field_10181);
        hand.setTargetBlock(new class_2248[]{class_2246.field_10418});
        class_1263 furnace = inventory(CHEST);
        // Slot 0 is pre-filled with one field_10212 item; the two target ores sit 2 blocks east
        // and 2 blocks west of CHEST.
        furnace.method_5447(0, new class_1799(class_2246.field_10212));
        set(new class_2338(2, 0, 0), class_2246.field_10418);
        set(new class_2338(-2, 0, 0), class_2246.field_10418);

        tick(600);
        // The hand still holds the first ore: slots 1 and 2 stay empty and slot 0 still holds 1.
        // The break goal runs only with an empty hand, so the second ore is never touched and
        // exactly one of the two cells is cleared.
        assertTrue(hand.method_6047().method_31574(class_2246.field_10418.method_8389()));
        assertTrue(furnace.method_5438(1).method_7960());
        assertTrue(furnace.method_5438(2).method_7960());
        assertEquals(1, furnace.method_5438(0).method_7947());
        assertEquals(1, List.of(new class_2338(2, 0, 0), new class_2338(-2, 0, 0)).stream()
                .filter(pos -> world.method_8320(pos).method_26215()).count());
    }
}
