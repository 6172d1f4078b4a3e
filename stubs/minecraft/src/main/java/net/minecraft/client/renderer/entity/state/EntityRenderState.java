// Stand-in for the game's per-frame state of one entity to draw.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
	public double x, y, z;
}
