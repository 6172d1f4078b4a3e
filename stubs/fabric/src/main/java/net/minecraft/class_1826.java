// Stand-in for the game's spawn egg item: it names the entity type to spawn.
package net.minecraft;

public class class_1826 extends class_1792 {
    private final class_1299<?> type;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1793 settings) {
        super(settings);
        this.type = type;
    }

    /** The type to spawn; the stand-in's stacks carry no type of their own in their data. */
    public class_1299<?> method_8015(class_2487 nbt) {
        return type;
    }
}
