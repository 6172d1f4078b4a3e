// Stand-in for the game's client options: the key bindings and settings mods read.
package net.minecraft.client;

public class Options {
	public final KeyMapping keyJump = new KeyMapping();
	public final KeyMapping keyShift = new KeyMapping();
	private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);

	public OptionInstance<AttackIndicatorStatus> attackIndicator() {
		return attackIndicator;
	}

	private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>(true);

	public OptionInstance<Boolean> ambientOcclusion() {
		return ambientOcclusion;
	}
}
