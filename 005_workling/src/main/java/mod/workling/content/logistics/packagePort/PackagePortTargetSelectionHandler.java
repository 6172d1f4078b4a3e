package mod.workling.content.logistics.packagePort;

import net.createmod.catnip.api.client.outliner.Outliner;
import net.createmod.catnip.api.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** Client feedback while choosing a package port's target. */
public final class PackagePortTargetSelectionHandler {
	private PackagePortTargetSelectionHandler() {}

	/** A line in the given colour from one point to the other. */
	public static void animateConnection(Minecraft mc, Vec3 from, Vec3 to, Color color) {
		if (mc.level == null)
			return;
		Outliner.getInstance().showLine("PackagePortConnection", from, to)
			.colored(color.getRGB())
			.lineWidth(1 / 16f);
	}
}
