// Stand-in for the library's animation clock: the ticks of the client's level.
package net.createmod.catnip.api.client.animation;

import net.minecraft.client.Minecraft;

public final class AnimationTickHolder {
	public static int getTicks() {
		Minecraft mc = Minecraft.getInstance();
		return mc.level == null ? 0 : (int) mc.level.getGameTime();
	}

	/** how far the frame is between two ticks: the stand-in world only moves in whole ticks */
	public static float getPartialTicks() {
		return 0;
	}
}
