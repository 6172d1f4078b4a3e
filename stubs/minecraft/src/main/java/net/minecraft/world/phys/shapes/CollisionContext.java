// Stand-in for the game's context of a shape query: the empty one, or a moving entity's.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
	CollisionContext EMPTY = new CollisionContext() {
	};

	static CollisionContext empty() {
		return EMPTY;
	}

	static CollisionContext m_82749_() {
		return empty();
	}

	/** The entity climbs down (it sneaks). */
	default boolean isDescending() {
		return false;
	}

	/** The entity's feet are above the top of the shape standing at pos. */
	default boolean isAbove(VoxelShape shape, net.minecraft.core.BlockPos pos, boolean canAscend) {
		return false;
	}

	/** The context of a moving entity. */
	static CollisionContext of(net.minecraft.world.entity.Entity entity) {
		return new CollisionContext() {
			@Override
			public boolean isDescending() {
				return entity.isShiftKeyDown();
			}

			@Override
			public boolean isAbove(VoxelShape shape, net.minecraft.core.BlockPos pos, boolean canAscend) {
				double[] top = { 0 };
				shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> top[0] = Math.max(top[0], y1));
				return entity.getY() > pos.getY() + top[0] - 1.0E-5;
			}
		};
	}
}
