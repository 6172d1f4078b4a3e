package mod.workling.content.kinetics.simpleRelays.encased;

import mod.workling.content.kinetics.base.RotatedPillarKineticBlock;

/** A shaft inside a casing; the shafts that meet it are capped at that end. */
public class EncasedShaftBlock extends RotatedPillarKineticBlock {
	public EncasedShaftBlock(Properties properties) {
		super(properties);
	}
}
