// Stand-in for the rendering library's pipeline: a named way of drawing.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
