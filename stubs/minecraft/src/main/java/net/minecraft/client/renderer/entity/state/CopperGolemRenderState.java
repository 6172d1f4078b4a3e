// Stand-in for the game's per-frame state of a copper golem: its task state, its animations and the block on its antenna.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.level.block.state.BlockState;

public class CopperGolemRenderState extends ArmedEntityRenderState {
	public CopperGolemState copperGolemState = CopperGolemState.IDLE;
	public final AnimationState idleAnimationState = new AnimationState();
	public final AnimationState interactionGetNoItem = new AnimationState();
	public final AnimationState interactionDropItem = new AnimationState();
	public final List<BlockState> blockOnAntenna = new ArrayList<>();
}
