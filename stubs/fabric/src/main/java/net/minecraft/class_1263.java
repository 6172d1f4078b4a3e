// Stand-in for the game's inventory.
package net.minecraft;

/**
 * Unlike the game's inventory, this declares no methods for removing stacks, checking emptiness or
 * checking player access.
 */
public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    void method_5431();

    default int method_5444() {
        return 64;
    }

    default boolean method_5437(int slot, class_1799 stack) {
        return true;
    }
}
