package mod.workling.content.electricity.energy;

import net.minecraft.core.BlockPos;

/** A block entity that wires join: a spool links two nodes, each then knowing the other. */
public interface IWireNode {
	boolean hasConnectionTo(BlockPos other);

	void connect(BlockPos other);
}
