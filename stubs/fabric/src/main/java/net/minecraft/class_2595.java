// Stand-in for the game's chest block entity.
package net.minecraft;

public class class_2595 extends class_2624 {
    public class_2595() {
        super(27);
    }
}
