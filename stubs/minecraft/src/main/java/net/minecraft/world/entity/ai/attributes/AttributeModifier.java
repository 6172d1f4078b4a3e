// Stand-in for the game's change to an attribute's value, named by id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
	/** ADD_VALUE adds to the base; ADD_MULTIPLIED_BASE adds amount times the base; ADD_MULTIPLIED_TOTAL multiplies the total by 1 + amount. */
	public enum Operation {
		ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
	}
}
