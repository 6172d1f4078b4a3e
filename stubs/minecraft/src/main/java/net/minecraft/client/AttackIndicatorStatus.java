// Stand-in for the game's choice of where the attack cooldown shows.
package net.minecraft.client;

public enum AttackIndicatorStatus {
	OFF, CROSSHAIR, HOTBAR
}
