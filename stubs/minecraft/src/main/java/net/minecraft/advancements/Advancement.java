// Stand-in for the game's advancement: the names of its criteria (also passed through data generation).
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(Set<String> criteria) {
}
