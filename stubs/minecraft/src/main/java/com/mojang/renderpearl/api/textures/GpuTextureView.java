// Stand-in for the rendering library's view of a texture.
package com.mojang.renderpearl.api.textures;

public class GpuTextureView {
}
