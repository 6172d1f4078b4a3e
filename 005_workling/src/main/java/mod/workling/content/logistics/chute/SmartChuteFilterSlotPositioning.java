package mod.workling.content.logistics.chute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Where a smart chute shows its filter slot: on the collar that holds the filter; nowhere in the middle of a column. */
public class SmartChuteFilterSlotPositioning {
	public Vec3 getLocalOffset(Level level, BlockPos pos, BlockState state) {
		int collar = ChuteDuct.filterCollar(level, pos, state);
		return collar == 0 ? null : new Vec3(0.5, collar > 0 ? 13.5 / 16 : 2.5 / 16, 15.5 / 16);
	}
}
