package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mod.workling.content.equipment.andesiteGolem.GolemRouteCache;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

/** Reuses one walked route between the same two points until it expires or a cell stops being walkable. */
public final class RedstoneGolemRouteCache {

	private RedstoneGolemRouteCache() {}

	public record Key(ResourceKey<Level> dimension, UUID network, BlockPos from, BlockPos to) {}

	// The walkable cells a route passed through, cheap to revalidate and rebuild as a path.
	private record Entry(BlockPos standSpot, List<BlockPos> nodes, long storedAt) {}

	private static final GolemRouteCache<Key, Entry> ROUTES =
		new GolemRouteCache<>(6000L, 4096);

	public record Route(BlockPos standSpot, Path path) {}

	public static void store(Key key, BlockPos standSpot, Path path, long now) {
		// Only positions are copied, so the cache never shares the Path object, whose progress
		// advances as it is followed.
		List<BlockPos> nodes = new ArrayList<>(path.getNodeCount());
		for (int i = 0; i < path.getNodeCount(); i++) nodes.add(path.getNodePos(i));
		// Made immutable so a mutable position passed in cannot change the stored entry later.
		ROUTES.store(key, new Entry(standSpot.immutable(), nodes, now), now);
	}

	public static void invalidate(Key key) {
		ROUTES.invalidate(key);
	}

	public static void clear() {
		ROUTES.clear();
	}

	/**
	 * A cached route for the key, or null to walk fresh. The route must start where the golem stands,
	 * and every cell of it must still be loaded and walkable; an empty or no longer walkable route is
	 * dropped from the cache.
	 */
	@Nullable
	public static Route lookup(Key key, Level level, BlockPos golemFeet, long now) {
		Entry entry = ROUTES.get(key, now);
		if (entry == null) return null;
		// An empty route has no start to check and nothing to rebuild, so it is dropped.
		if (entry.nodes().isEmpty()) {
			ROUTES.invalidate(key);
			return null;
		}
		BlockPos first = entry.nodes().get(0);
		// A start mismatch keeps the entry, since a later lookup from the route's start can still
		// use it.
		if (!RedstoneGolemRouteRules.startsHere(
				first.getX() - golemFeet.getX(),
				first.getY() - golemFeet.getY(),
				first.getZ() - golemFeet.getZ())) return null;
		// Only a route whose every cell is still walkable earns the shortcut.
		for (BlockPos node : entry.nodes()) {
			// An unloaded cell counts as not walkable and drops the entry just the same.
			if (!level.isLoaded(node) || !walkable(level, node)) {
				ROUTES.invalidate(key);
				return null;
			}
		}
		List<Node> nodes = new ArrayList<>(entry.nodes().size());
		for (BlockPos pos : entry.nodes()) nodes.add(new Node(pos.getX(), pos.getY(), pos.getZ()));
		BlockPos last = entry.nodes().get(entry.nodes().size() - 1);
		// Fresh Node objects are built on every lookup. The target is the last cell, and the path
		// is marked as reaching it.
		return new Route(entry.standSpot(), new Path(nodes, last, true));
	}

	/**
	 * Whether a golem can stand at {@code feet}: nothing taller than 0.6 blocks at the feet, free space
	 * for the head, and something to stand on. Doors, fence gates and trapdoors count as passable.
	 */
	static boolean walkable(Level level, BlockPos feet) {
		net.minecraft.world.level.block.state.BlockState at = level.getBlockState(feet);
		boolean barrier = barrier(at);
		boolean feetSolid = !at.getCollisionShape(level, feet).isEmpty();
		// For example, a bottom slab (0.5) can be stood in, while a full block (1.0) cannot.
		// Doors, gates and trapdoors are exempt.
		if (!barrier && feetSolid && at.getCollisionShape(level, feet).max(net.minecraft.core.Direction.Axis.Y) > 0.6) return false;
		net.minecraft.world.level.block.state.BlockState head = level.getBlockState(feet.above());
		if (!barrier(head) && !head.getCollisionShape(level, feet.above()).isEmpty()) return false;
		BlockPos below = feet.below();
		net.minecraft.world.level.block.state.BlockState floor = level.getBlockState(below);
		// A low block at the feet serves as its own floor. Fluid below also counts as support.
		return barrier || feetSolid
			|| !floor.getCollisionShape(level, below).isEmpty() || !floor.getFluidState().isEmpty();
	}

	private static boolean barrier(net.minecraft.world.level.block.state.BlockState state) {
		return state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
			|| state.getBlock() instanceof net.minecraft.world.level.block.FenceGateBlock
			|| state.getBlock() instanceof net.minecraft.world.level.block.TrapDoorBlock;
	}

}
