// Stand-in for the game's list of items: the seeds the mod plants.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8317 = new class_1747(class_2246.field_10293, new class_1792.class_1793()); // wheat seeds
    public static final class_1792 field_8309 = new class_1747(class_2246.field_10341, new class_1792.class_1793()); // beetroot seeds
}
