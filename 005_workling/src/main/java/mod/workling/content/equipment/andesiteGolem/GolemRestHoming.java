package mod.workling.content.equipment.andesiteGolem;

/** Where a resting golem goes: onto its own chest, onto it or beside it, or swimming to it. */
public enum GolemRestHoming {
	OWN_CHEST, CHEST_OR_BESIDE, SWIM_TO_CHEST
}
