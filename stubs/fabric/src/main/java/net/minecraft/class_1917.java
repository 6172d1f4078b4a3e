// Stand-in for the game's mob spawner logic: which entity it spawns.
package net.minecraft;

public class class_1917 {
    private class_1299<?> entityType;

    public void method_8274(class_1299<?> type) {
        this.entityType = type;
    }

    public class_1299<?> entityType() {
        return entityType;
    }
}
