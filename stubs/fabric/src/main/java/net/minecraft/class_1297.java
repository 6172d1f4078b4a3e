// Stand-in for the game's entity: a type, a world and a position.
package net.minecraft;

public abstract class class_1297 {
    private final class_1299<?> type;
    public class_1937 field_6002;
    private double x, y, z;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.field_6002 = world;
    }

    public class_1299<?> method_5864() { return type; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void method_5773() {
    }

    /** Saves the entity's own data. */
    public class_2487 method_5647(class_2487 nbt) {
        // Unlike the game's entity, which writes position and other common fields before the
        // subclass data, this stub writes only the subclass data.
        method_5652(nbt);
        return nbt;
    }

    /** Loads the entity's own data. */
    public void method_5651(class_2487 nbt) {
        method_5749(nbt);
    }

    protected void method_5652(class_2487 nbt) {
    }

    protected void method_5749(class_2487 nbt) {
    }
}
