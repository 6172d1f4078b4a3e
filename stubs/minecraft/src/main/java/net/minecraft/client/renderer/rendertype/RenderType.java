// Stand-in for the game's render type: a named way of drawing geometry.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
	/** drawn through a pipeline of the same name; the stand-in binds no textures */
	public PreparedRenderType prepare() {
		return new PreparedRenderType(new com.mojang.renderpearl.api.pipeline.RenderPipeline(name), java.util.List.of());
	}
}
