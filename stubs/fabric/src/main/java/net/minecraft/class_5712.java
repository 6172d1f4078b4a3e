// Stand-in for the game's game event (the stand-in has no listeners).
package net.minecraft;

public class class_5712 {
    public static final class_5712 field_28738 = new class_5712();
}
