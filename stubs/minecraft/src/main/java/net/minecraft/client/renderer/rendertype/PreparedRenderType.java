// Stand-in for the game's render type made ready to draw: its pipeline and the textures it binds.
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.List;

public record PreparedRenderType(RenderPipeline pipeline, List<Texture> textures) {
	public record Texture(String name, GpuTextureView textureView, GpuSampler sampler) {
	}
}
