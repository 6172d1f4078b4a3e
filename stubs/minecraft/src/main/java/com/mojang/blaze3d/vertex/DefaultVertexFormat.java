// Stand-in for the game's vertex layouts.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	/** position (3 floats), color (4 bytes), texture uv (2 floats), light (2 shorts), normal (3 bytes and a pad) */
	public static final VertexFormat BLOCK = new VertexFormat(32, 12, 16, -1, 24, 28);
}
