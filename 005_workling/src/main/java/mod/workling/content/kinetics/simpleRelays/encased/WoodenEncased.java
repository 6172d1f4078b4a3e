package mod.workling.content.kinetics.simpleRelays.encased;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock.Wood;
import mod.workling.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Wood-encased shafts: the axle inside is the wooden shaft of the casing's wood. */
public final class WoodenEncased {
	private WoodenEncased() {}

	/** The axle's state: the casing covers both of its ends, so both are capped. */
	public static BlockState axleState(Wood wood, Direction.Axis axis) {
		return AllBlocks.WOODEN_SHAFTS.get(wood).getDefaultState().setValue(ShaftBlock.AXIS, axis)
			.setValue(ShaftBlock.NEGATIVE_END, ShaftBlock.End.CAP).setValue(ShaftBlock.POSITIVE_END, ShaftBlock.End.CAP);
	}
}
