package mod.workling.content.fluids.tank;

/** What a boiler of fluid tanks runs on: the heat under it, the water fed to it and the engines on it. */
public class BoilerData {
	public static final int MAX_LEVEL = 18;

	public int attachedEngines;
	public int activeHeat;
	public float waterSupply;

	/** The boiler's level: its heat, held back by its size (a level for every 4 tank blocks) and its water (a level for every 10 mB a tick). */
	public int level(int boilerSize) {
		return Math.min(MAX_LEVEL, Math.min(activeHeat, Math.min(boilerSize / 4, (int) (waterSupply / 10))));
	}

	/** Where the gauge needle points, from 0 to 1. */
	public float gaugeTarget(int boilerSize) {
		return (float) level(boilerSize) / MAX_LEVEL;
	}
}
