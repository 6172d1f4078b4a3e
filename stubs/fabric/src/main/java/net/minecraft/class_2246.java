// Stand-in for the game's list of blocks: those the mod and its tests use, each registered under its id.
package net.minecraft;

import java.util.function.Supplier;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(false, true, null));
    public static final class_2248 field_10362 = solid("farmland", null);
    /**
     * Crops have one state here with no growth age, while in the game wheat ages from 0 to 7.
     */
    public static final class_2248 field_10293 = register("wheat", new class_2248(false, false, null));
    public static final class_2248 field_10341 = register("beetroots", new class_2248(false, false, null));
    public static final class_2248 field_10260 = solid("spawner", class_2636::new);
    /**
     * Given a full shape here, while the game's chest is a slightly smaller box.
     */
    public static final class_2248 field_10034 = solid("chest", class_2595::new);
    public static final class_2248 field_10181 = solid("furnace", class_3866::new);
    // ores and their deepslate ores: coal, iron, copper, gold, redstone, emerald, lapis, diamond
    public static final class_2248 field_10418 = solid("coal_ore", null), field_29219 = solid("deepslate_coal_ore", null);
    public static final class_2248 field_10212 = solid("iron_ore", null), field_29027 = solid("deepslate_iron_ore", null);
    public static final class_2248 field_27120 = solid("copper_ore", null), field_29221 = solid("deepslate_copper_ore", null);
    public static final class_2248 field_10571 = solid("gold_ore", null), field_29026 = solid("deepslate_gold_ore", null);
    public static final class_2248 field_10080 = solid("redstone_ore", null), field_29030 = solid("deepslate_redstone_ore", null);
    public static final class_2248 field_10013 = solid("emerald_ore", null), field_29220 = solid("deepslate_emerald_ore", null);
    public static final class_2248 field_10090 = solid("lapis_ore", null), field_29028 = solid("deepslate_lapis_ore", null);
    public static final class_2248 field_10442 = solid("diamond_ore", null), field_29029 = solid("deepslate_diamond_ore", null);

    private static class_2248 solid(String id, Supplier<? extends class_2586> blockEntity) {
        return register(id, new class_2248(true, false, blockEntity));
    }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_2378.field_11146, new class_2960("minecraft", id), block);
    }
}
