// Stand-in for the game's render type: a named way of drawing geometry.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
