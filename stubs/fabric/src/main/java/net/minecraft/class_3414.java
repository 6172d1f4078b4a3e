// Stand-in for the game's sound event (the stand-in plays no sound).
package net.minecraft;

public class class_3414 {
}
