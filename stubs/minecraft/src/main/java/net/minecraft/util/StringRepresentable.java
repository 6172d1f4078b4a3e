// Stand-in for the game's interface of values saved under a name.
package net.minecraft.util;

public interface StringRepresentable {
	default String getSerializedName() {
		return m_7912_();
	}

	/** The same name; a value overrides one of the two. */
	default String m_7912_() {
		throw new UnsupportedOperationException("No serialized name for " + this);
	}
}
