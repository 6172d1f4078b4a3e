// Stand-in for the rendering library's texture sampler.
package com.mojang.renderpearl.api.textures;

public class GpuSampler {
}
