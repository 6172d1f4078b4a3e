// Stand-in for the game's mob navigation: moves the mob in a straight line, a step each tick.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private double x, y, z, speed;
    private boolean moving;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.speed = speed;
        return moving = true;
    }

    public void method_6360() {
        if (!moving) return;
        double dx = x - mob.method_23317(), dy = y - mob.method_23318(), dz = z - mob.method_23321();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * mob.method_26825(class_5134.field_23719);
        if (distance <= step) {
            mob.method_5814(x, y, z);
            moving = false;
        } else {
            // The stub steps straight through any blocks, while the game's navigation follows a
            // found path.
            mob.method_5814(mob.method_23317() + dx / distance * step, mob.method_23318() + dy / distance * step, mob.method_23321() + dz / distance * step);
        }
    }
}
