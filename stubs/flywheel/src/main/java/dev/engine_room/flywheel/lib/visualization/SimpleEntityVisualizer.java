// Stand-in for flywheel's table of visual factories by entity type, and whether a type's vanilla renderer is skipped.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.EntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * One factory and one skip flag per entity type, in a static map; flywheel asks a skip predicate
 * of each entity.
 */
public class SimpleEntityVisualizer {
	private static final Map<EntityType<?>, Registered<?>> VISUALIZERS = new HashMap<>();

	public record Registered<T extends Entity>(Factory<T> factory, boolean skipVanillaRender) {
	}

	public static <T extends Entity> void register(EntityType<T> type, Factory<T> factory, boolean skipVanillaRender) {
		VISUALIZERS.put(type, new Registered<>(factory, skipVanillaRender));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Entity> Registered<T> get(EntityType<T> type) {
		return (Registered<T>) VISUALIZERS.get(type);
	}

	@FunctionalInterface
	public interface Factory<T extends Entity> {
		EntityVisual<? super T> create(VisualizationContext context, T entity, float partialTick);
	}
}
