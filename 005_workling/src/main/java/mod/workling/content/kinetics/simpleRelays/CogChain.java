package mod.workling.content.kinetics.simpleRelays;

import net.minecraft.core.Direction;

/** A chain running between cogwheels. */
public final class CogChain {
	private CogChain() {}

	/**
	 * Which way along its axis the chain travels for a positive rotation: down a vertical run,
	 * towards the positive end of a horizontal one.
	 */
	public static int travelSign(Direction.Axis axis) {
		return axis == Direction.Axis.Y ? -1 : 1;
	}
}
