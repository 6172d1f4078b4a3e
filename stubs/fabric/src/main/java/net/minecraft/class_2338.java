// Stand-in for the game's block position.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public record class_2338(int x, int y, int z) {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(x, y + direction.dy, z);
    }

    public class_2338 method_10084() {
        return method_10093(class_2350.field_11036);
    }

    /** Whether other is at most distance away. */
    public boolean method_19771(class_2338 other, double distance) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        // Counts a point exactly distance away, while the game's test is strictly less.
        return dx * dx + dy * dy + dz * dz <= distance * distance;
    }

    /** The positions of the box around center, nearest (by steps) first. */
    public static Iterable<class_2338> method_25996(class_2338 center, int rx, int ry, int rz) {
        List<class_2338> box = new ArrayList<>();
        for (int x = -rx; x <= rx; x++)
            for (int y = -ry; y <= ry; y++)
                for (int z = -rz; z <= rz; z++)
                    box.add(new class_2338(center.x + x, center.y + y, center.z + z));
        box.sort(Comparator.comparingInt(p -> Math.abs(p.x - center.x) + Math.abs(p.y - center.y) + Math.abs(p.z - center.z)));
        return box;
    }
}
