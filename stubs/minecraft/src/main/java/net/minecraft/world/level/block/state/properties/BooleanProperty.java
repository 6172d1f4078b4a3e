// Stand-in for the game's true/false block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Builds a property whose possible values are true, then false.
 */
public final class BooleanProperty extends Property<Boolean> {
	private BooleanProperty(String name) {
		super(name, Boolean.class);
	}

	public static BooleanProperty create(String name) {
		return new BooleanProperty(name);
	}

	public static BooleanProperty m_61465_(String name) {
		return create(name);
	}

	@Override
	public List<Boolean> getPossibleValues() {
		return List.of(true, false);
	}

	@Override
	public String getName(Boolean value) {
		return value.toString();
	}
}
