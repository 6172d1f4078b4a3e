package mod.workling.content.electricity.connector.base;

import mod.workling.content.electricity.ElectricBlock;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Locale;

/** How a connector sits on the block behind it: standing out, or sunk into an inset face. */
public enum ConnectorVariant implements StringRepresentable {
	Default, Inset;

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** Whether the face of the block in that state is inset, so that a connector on it sits flush. */
	public static boolean insetFace(BlockState state, Direction face) {
		return state.getBlock() instanceof ElectricBlock electric && electric.insetFace(state, face);
	}
}
