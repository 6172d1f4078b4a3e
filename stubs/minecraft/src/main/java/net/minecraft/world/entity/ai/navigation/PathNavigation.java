// Stand-in for the game's navigation: finds a path over block cells by a best-first search and walks the mob along it.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	protected Path path;
	protected double speedModifier;
	private float requiredPathLength = 16;
	private boolean canFloat;

	public PathNavigation(Mob mob, Level level) {
		this.mob = mob;
		this.level = level;
	}

	public void setRequiredPathLength(float length) {
		requiredPathLength = length;
	}

	public void setCanFloat(boolean canFloat) {
		this.canFloat = canFloat;
	}

	public boolean canFloat() {
		return canFloat;
	}

	/** The kind of the cell at pos for this mob; a negative malus closes it. */
	protected abstract PathType typeAt(BlockPos pos);

	/** The cells a walker may reach in one step from a cell. */
	protected List<BlockPos> neighbours(BlockPos from) {
		List<BlockPos> out = new ArrayList<>();
		for (Direction d : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST})
			for (int dy = 1; dy >= -3; dy--)
				out.add(from.relative(d).offset(0, dy, 0));
		return out;
	}

	/**
	 * Always searches anew; the game hands back the current path when it is unfinished and aims at
	 * the same target.
	 */
	public Path createPath(BlockPos target, int accuracy) {
		return findPath(target, accuracy);
	}

	public Path createPath(double x, double y, double z, int accuracy) {
		return createPath(BlockPos.containing(x, y, z), accuracy);
	}

	public Path createPath(Entity entity, int accuracy) {
		return createPath(entity.blockPosition(), accuracy);
	}

	/** Best-first search from the mob's cell; when the target can't be reached, the path ends at the closest cell found. */
	protected Path findPath(BlockPos target, int accuracy) {
		BlockPos start = mob.blockPosition();
		// The node cap and the radius check below use requiredPathLength alone; the game's search
		// radius is the larger of it and the follow range.
		int maxNodes = (int) (requiredPathLength * requiredPathLength * 4);
		Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
		Map<BlockPos, Float> cost = new HashMap<>();
		PriorityQueue<Object[]> open = new PriorityQueue<>((a, b) -> Float.compare((float) a[1], (float) b[1]));
		cost.put(start, 0F);
		open.add(new Object[] {start, h(start, target)});
		BlockPos best = start;
		boolean reached = false;
		int visited = 0;
		while (!open.isEmpty() && visited++ < maxNodes) {
			BlockPos at = (BlockPos) open.poll()[0];
			if (h(at, target) < h(best, target))
				best = at;
			if (within(at, target, accuracy)) {
				best = at;
				reached = true;
				break;
			}
			for (BlockPos next : neighbours(at)) {
				if (Math.sqrt(next.distSqr(start)) > requiredPathLength)
					continue;
				PathType type = typeAt(next);
				float malus = mob.getPathfindingMalus(type);
				if (malus < 0)
					continue;
				float c = cost.get(at) + 1 + malus + Math.abs(next.getY() - at.getY());
				if (c < cost.getOrDefault(next, Float.MAX_VALUE)) {
					cost.put(next, c);
					cameFrom.put(next, at);
					open.add(new Object[] {next, c + h(next, target)});
				}
			}
		}
		if (best.equals(start) && !reached)
			return null;
		List<Node> nodes = new ArrayList<>();
		for (BlockPos p = best; p != null; p = cameFrom.get(p))
			nodes.add(new Node(p.getX(), p.getY(), p.getZ()));
		Collections.reverse(nodes);
		return new Path(nodes, target, reached);
	}

	private static float h(BlockPos a, BlockPos b) {
		return (float) Math.sqrt(a.distSqr(b));
	}

	private static boolean within(BlockPos at, BlockPos target, int accuracy) {
		int dx = at.getX() - target.getX(), dz = at.getZ() - target.getZ();
		return dx * dx + dz * dz <= accuracy * accuracy && Math.abs(at.getY() - target.getY()) <= Math.max(accuracy, 1);
	}

	public boolean moveTo(double x, double y, double z, double speed) {
		return moveTo(createPath(x, y, z, 1), speed);
	}

	public boolean moveTo(Entity entity, double speed) {
		return moveTo(createPath(entity, 1), speed);
	}

	public boolean moveTo(Path path, double speed) {
		if (path == null) {
			this.path = null;
			return false;
		}
		this.path = path;
		speedModifier = speed;
		if (path.getNodeCount() > 0 && path.getNode(0).asBlockPos().equals(mob.blockPosition()))
			path.advance();
		return true;
	}

	public Path getPath() {
		return path;
	}

	public BlockPos getTargetPos() {
		return path == null ? null : path.getTarget();
	}

	public boolean isDone() {
		return path == null || path.isDone();
	}

	public void stop() {
		path = null;
	}

	/** Steps to the next node once the mob stands in it, and asks the move control to go there. */
	public void tick() {
		// No stuck detection: a blocked mob keeps its path, whereas the game stops a path the mob
		// makes no progress on.
		if (isDone())
			return;
		Vec3 next = path.getNextEntityPos(mob);
		double dx = next.x - mob.getX(), dz = next.z - mob.getZ();
		if (dx * dx + dz * dz < 0.04 && Math.abs(next.y - mob.getY()) < 1) {
			path.advance();
			if (isDone()) {
				// The last step brings the mob onto the end of the path.
				mob.getMoveControl().setWantedPosition(next.x, next.y, next.z, speedModifier);
				return;
			}
			next = path.getNextEntityPos(mob);
		}
		mob.getMoveControl().setWantedPosition(next.x, next.y, next.z, speedModifier);
	}
}
