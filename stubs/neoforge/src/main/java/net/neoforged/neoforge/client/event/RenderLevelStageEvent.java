// Stand-in for the loader's level render stage events, posted on the game bus at a step of drawing the level in a frame:
// the step's pose stack (relative to the camera), camera, collector of things to draw, and the render pass it draws into.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.commands.RenderPass;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {
	private final PoseStack poseStack;
	private final CameraRenderState camera;
	private final SubmitNodeCollector collector;
	private final RenderPass renderPass;

	protected RenderLevelStageEvent(PoseStack poseStack, CameraRenderState camera, SubmitNodeCollector collector, RenderPass renderPass) {
		this.poseStack = poseStack;
		this.camera = camera;
		this.collector = collector;
		this.renderPass = renderPass;
	}

	public PoseStack getPoseStack() {
		return poseStack;
	}

	public CameraRenderState getCamera() {
		return camera;
	}

	public SubmitNodeCollector getSubmitNodeCollector() {
		return collector;
	}

	public RenderPass getRenderPass() {
		return renderPass;
	}

	/** after the level's solid blocks are drawn */
	public static class AfterOpaqueBlocks extends RenderLevelStageEvent {
		public AfterOpaqueBlocks(PoseStack poseStack, CameraRenderState camera, SubmitNodeCollector collector, RenderPass renderPass) {
			super(poseStack, camera, collector, renderPass);
		}
	}
}
