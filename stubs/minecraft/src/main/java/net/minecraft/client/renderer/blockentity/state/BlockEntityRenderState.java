// Stand-in for the game's per-frame copy of what a block entity renderer needs.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
	public BlockPos blockPos = BlockPos.ZERO;
	public int lightCoords = 0xF000F0;
}
