package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

/** Which routes a worker takes to its work: none at all, and none that wades through a fluid. */
public final class WorkerWorkPath {
	private WorkerWorkPath() {}

	public static boolean permits(Level level, @Nullable Path path) {
		if (path == null)
			return false;
		for (int i = 0; i < path.getNodeCount(); i++)
			if (!level.getFluidState(path.getNodePos(i)).isEmpty())
				return false;
		return true;
	}
}
