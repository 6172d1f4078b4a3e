package mod.workling.content.equipment.andesiteGolem;

/** Marks a goal that keeps its golem asleep while it runs. */
public interface GolemSleepSource {
}
