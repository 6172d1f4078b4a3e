// Stand-in for the game's overlay texture: the packed overlay coordinates of a vertex drawn without the hurt or flash tint.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
	/** u 0, v 10 */
	public static final int NO_OVERLAY = 10 << 16;
}
