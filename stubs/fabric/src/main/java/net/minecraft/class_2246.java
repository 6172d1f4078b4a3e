// Stand-in for the game's list of blocks: those the mod and its tests use.
package net.minecraft;

import java.util.function.Supplier;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248(false, true, null); // air
    public static final class_2248 field_10362 = solid(null); // farmland
    public static final class_2248 field_10293 = new class_2248(false, false, null); // wheat
    public static final class_2248 field_10341 = new class_2248(false, false, null); // beetroots
    public static final class_2248 field_10260 = solid(class_2636::new); // mob spawner
    public static final class_2248 field_10034 = solid(class_2595::new); // chest
    public static final class_2248 field_10181 = solid(class_3866::new); // furnace
    // ores and their deepslate ores: coal, iron, copper, gold, redstone, emerald, lapis, diamond
    public static final class_2248 field_10418 = solid(null), field_29219 = solid(null);
    public static final class_2248 field_10212 = solid(null), field_29027 = solid(null);
    public static final class_2248 field_27120 = solid(null), field_29221 = solid(null);
    public static final class_2248 field_10571 = solid(null), field_29026 = solid(null);
    public static final class_2248 field_10080 = solid(null), field_29030 = solid(null);
    public static final class_2248 field_10013 = solid(null), field_29220 = solid(null);
    public static final class_2248 field_10090 = solid(null), field_29028 = solid(null);
    public static final class_2248 field_10442 = solid(null), field_29029 = solid(null);

    private static class_2248 solid(Supplier<? extends class_2586> blockEntity) {
        return new class_2248(true, false, blockEntity);
    }
}
