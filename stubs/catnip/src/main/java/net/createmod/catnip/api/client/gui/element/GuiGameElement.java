// Stand-in for catnip's GUI element that shows a block; 3D drawing is not modelled, the request is recorded.
package net.createmod.catnip.api.client.gui.element;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.level.block.state.BlockState;

public class GuiGameElement {
	private final BlockState state;
	private float xRot, yRot, zRot;

	private GuiGameElement(BlockState state) {
		this.state = state;
	}

	public static GuiGameElement of(BlockState state) {
		return new GuiGameElement(state);
	}

	public GuiGameElement rotateBlock(float xRot, float yRot, float zRot) {
		this.xRot = xRot;
		this.yRot = yRot;
		this.zRot = zRot;
		return this;
	}

	public void submit(GuiGraphicsExtractor graphics) {
		graphics.drawn.add(state + " turned " + xRot + "/" + yRot + "/" + zRot);
	}
}
