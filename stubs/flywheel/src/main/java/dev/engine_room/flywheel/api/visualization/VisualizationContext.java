// Stand-in for flywheel's context in which visuals are made.
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
