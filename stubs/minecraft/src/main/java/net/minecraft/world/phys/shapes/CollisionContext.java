// Stand-in for the game's context of a shape query; only the empty one.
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
}
