// Stand-in for flywheel's partial model: a model outside any block state, known by its id.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.Identifier;

public record PartialModel(Identifier modelLocation) {
	public static PartialModel of(Identifier modelLocation) {
		return new PartialModel(modelLocation);
	}
}
