// Stand-in for the game's read view of a world.
package net.minecraft;

public interface class_4538 {
    class_2680 method_8320(class_2338 pos);

    class_2586 method_8321(class_2338 pos);

    default boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }
}
