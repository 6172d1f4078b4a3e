package mod.workling.content.logistics.funnel;

import net.minecraft.world.level.block.state.BlockState;

/** Where a funnel shows its filter slot. */
public final class FunnelFilterSlotPositioning {
	private FunnelFilterSlotPositioning() {}

	/** A belt funnel, pushing or pulling, keeps its filter in the socket on its top; other funnels on their face. */
	public static boolean onTopSocket(BlockState state) {
		return state.getBlock() instanceof BeltFunnelBlock;
	}
}
