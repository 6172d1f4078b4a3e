// Stand-in for the game's text laid out for drawing: here the plain string.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
