// Stand-in for the game's block entity.
package net.minecraft;

public class class_2586 {
    /** Marks the data as changed; the stand-in saves nothing. */
    public void method_5431() {
    }
}
