// Stand-in for the game's voxel shape: full or empty.
package net.minecraft;

public final class class_265 {
    static final class_265 FULL = new class_265(false), EMPTY = new class_265(true);
    private final boolean empty;

    private class_265(boolean empty) {
        this.empty = empty;
    }

    public boolean method_1110() {
        return empty;
    }
}
