// Stand-in for the game's resolver of item models; items are not drawn here.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
