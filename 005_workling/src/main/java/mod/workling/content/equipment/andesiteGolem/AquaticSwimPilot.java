package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;

/** Steers an aquatic golem straight toward a cell, through water, without path finding. */
public class AquaticSwimPilot {
	static final double SPEED = 1.0;

	private final NautilusAbyssalGolem golem;

	public AquaticSwimPilot(NautilusAbyssalGolem golem) {
		this.golem = golem;
	}

	public void tick(BlockPos target) {
		golem.getNavigation().stop();
		golem.getMoveControl().setWantedPosition(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, SPEED);
		golem.getLookControl().setLookAt(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5);
	}

	public void reset() {
		golem.getNavigation().stop();
	}
}
