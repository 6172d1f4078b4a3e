// Stand-in for the game's render types by purpose.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderTypes {
	private static final RenderType SOLID_MOVING_BLOCK = new RenderType("solid_moving_block");

	/**
	 * Makes a new record on each call, equal by name, where the game caches one render type per
	 * texture.
	 */
	public static RenderType eyes(Identifier texture) {
		return new RenderType("eyes " + texture);
	}

	public static RenderType entitySolid(Identifier texture) {
		return new RenderType("entity_solid " + texture);
	}

	public static RenderType solidMovingBlock() {
		return SOLID_MOVING_BLOCK;
	}
}
