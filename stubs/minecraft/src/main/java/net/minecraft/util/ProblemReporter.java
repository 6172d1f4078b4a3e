// Stand-in for the game's collector of problems met while saving or loading; here they are not collected.
package net.minecraft.util;

public interface ProblemReporter {
	ProblemReporter DISCARDING = new ProblemReporter() {
	};
}
