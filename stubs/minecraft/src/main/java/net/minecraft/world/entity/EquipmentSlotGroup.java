// Stand-in for the game's groups of equipment slots an attribute modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
	FEET, LEGS, CHEST, HEAD
}
