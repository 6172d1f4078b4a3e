/*
 * Builds ground paths through doors, gates and trapdoors, and consults a shared route cache first.
 * The cache is keyed by dimension, link frequency, start cell and target.
 */
package mod.workling.content.equipment.redstoneGolem;

import mod.workling.content.equipment.andesiteGolem.GolemNavigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

/** Ground navigation through doors, gates and trapdoors that reuses the routes its network has walked. */
public class RedstoneGolemNavigation extends GolemNavigation {

	private final RedstoneGolem golem;

	public RedstoneGolemNavigation(RedstoneGolem golem, Level level) {
		super(golem, level, DOORS | GATES | TRAPDOORS);
		this.golem = golem;
	}

	@Override
	@Nullable
	public Path createPath(BlockPos target, int accuracy) {
		RedstoneGolemChestBlockEntity chest = golem.getChest();
		// Without a chest or link there is no frequency to key on, so the path is built fresh and
		// nothing is cached.
		if (chest == null || chest.link == null) return super.createPath(target, accuracy);
		long now = level.getGameTime();
		BlockPos feet = golem.blockPosition();
		var key = new RedstoneGolemRouteCache.Key(level.dimension(), chest.link.freqId, feet, target.immutable());
		// A cached hit is returned directly and skips pathfinding.
		RedstoneGolemRouteCache.Route route = RedstoneGolemRouteCache.lookup(key, level, feet, now);
		if (route != null) return route.path();
		Path path = super.createPath(target, accuracy);
		// Only complete, non-empty paths are stored, under their end node, so a partial route is
		// never cached here.
		if (path != null && path.canReach() && path.getNodeCount() > 0)
			RedstoneGolemRouteCache.store(key, path.getEndNode().asBlockPos(), path, now);
		return path;
	}
}
