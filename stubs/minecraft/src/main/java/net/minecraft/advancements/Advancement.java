// Stand-in for the game's advancement; only passed through data generation here.
package net.minecraft.advancements;

public record Advancement() {
}
