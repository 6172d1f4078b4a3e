package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Corrals: ground closed all round by fences (or walls) with at least one fence gate in the ring.
 * A corral is found from its gates: the ground beside a gate is filled on the gate's layer until
 * fences stop it; a fill that stays small is a corral.
 */
public final class RancherCorral {
	/** The largest interior a corral may have. */
	public static final int MAX_CELLS = 256;

	private RancherCorral() {}

	/** One corral: its interior cells on the floor layer, its bounds and its gates. */
	public record Candidate(Set<BlockPos> interior, BlockPos min, BlockPos max, List<BlockPos> gates) {
		public boolean interiorContains(BlockPos pos) {
			return interior.contains(pos);
		}

		/** The space over the interior, three blocks high. */
		public AABB area() {
			return new AABB(min.getX(), min.getY(), min.getZ(), max.getX() + 1, min.getY() + 3, max.getZ() + 1);
		}
	}

	static boolean isGate(BlockState state) {
		return state.getBlock() instanceof FenceGateBlock;
	}

	static boolean isBarrier(BlockState state) {
		return isGate(state) || state.is(BlockTags.FENCES) || state.is(BlockTags.WALLS);
	}

	/** The corrals whose gates lie within radius of home, horizontally and vertically. */
	public static List<Candidate> findAll(Level level, BlockPos home, int radius) {
		List<Candidate> found = new ArrayList<>();
		Set<BlockPos> seen = new HashSet<>();
		for (BlockPos pos : BlockPos.betweenClosed(home.offset(-radius, -radius, -radius), home.offset(radius, radius, radius))) {
			if (!level.isLoaded(pos) || !isGate(level.getBlockState(pos)))
				continue;
			for (Direction side : Direction.Plane.HORIZONTAL) {
				BlockPos start = pos.relative(side);
				if (seen.contains(start))
					continue;
				Candidate pen = fill(level, start);
				if (pen != null) {
					seen.addAll(pen.interior());
					found.add(pen);
				}
			}
		}
		return found;
	}

	/** The enclosure around start, or null when it is open, too large or has no gate. */
	@Nullable
	static Candidate fill(Level level, BlockPos start) {
		if (!level.isLoaded(start) || isBarrier(level.getBlockState(start)))
			return null;
		Set<BlockPos> interior = new LinkedHashSet<>();
		Set<BlockPos> gates = new LinkedHashSet<>();
		Deque<BlockPos> work = new ArrayDeque<>();
		work.add(start.immutable());
		interior.add(start.immutable());
		while (!work.isEmpty()) {
			BlockPos pos = work.poll();
			for (Direction side : Direction.Plane.HORIZONTAL) {
				BlockPos next = pos.relative(side);
				if (!level.isLoaded(next))
					return null;
				BlockState state = level.getBlockState(next);
				if (isGate(state))
					gates.add(next);
				else if (!isBarrier(state) && interior.add(next)) {
					if (interior.size() > MAX_CELLS)
						return null;
					work.add(next);
				}
			}
		}
		if (gates.isEmpty())
			return null;
		int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (BlockPos pos : interior) {
			minX = Math.min(minX, pos.getX());
			minZ = Math.min(minZ, pos.getZ());
			maxX = Math.max(maxX, pos.getX());
			maxZ = Math.max(maxZ, pos.getZ());
		}
		return new Candidate(Set.copyOf(interior), new BlockPos(minX, start.getY(), minZ), new BlockPos(maxX, start.getY(), maxZ),
			List.copyOf(gates));
	}

	/** Whether the whole corral, gates included, lies within radius of home horizontally. */
	public static boolean insideArea(Candidate pen, BlockPos home, int radius) {
		for (List<BlockPos> part : List.of(List.of(pen.min(), pen.max()), pen.gates()))
			for (BlockPos pos : part)
				if (Math.abs(pos.getX() - home.getX()) > radius || Math.abs(pos.getZ() - home.getZ()) > radius)
					return false;
		return true;
	}

	/** Whether the entity stands on the corral's floor, inside its fences. */
	public static boolean standingIn(Candidate pen, Entity entity) {
		BlockPos feet = entity.blockPosition();
		return Math.abs(feet.getY() - pen.min().getY()) <= 1
			&& pen.interiorContains(new BlockPos(feet.getX(), pen.min().getY(), feet.getZ()));
	}

	@Nullable
	public static Candidate standingIn(List<Candidate> pens, Entity entity) {
		for (Candidate pen : pens)
			if (standingIn(pen, entity))
				return pen;
		return null;
	}

	/**
	 * The corral whose fence ring runs through the two corners, on their layer, when the ring is
	 * closed and gated and the corral lies within the rancher's reach of home; otherwise null.
	 */
	@Nullable
	public static Candidate validateRectangle(Level level, BlockPos home, BlockPos a, BlockPos b) {
		if (a.getY() != b.getY() || Math.abs(a.getX() - b.getX()) < 2 || Math.abs(a.getZ() - b.getZ()) < 2)
			return null;
		BlockPos inner = new BlockPos(Math.min(a.getX(), b.getX()) + 1, a.getY(), Math.min(a.getZ(), b.getZ()) + 1);
		Candidate pen = fill(level, inner);
		return pen != null && pen.min().equals(inner)
			&& pen.max().getX() == Math.max(a.getX(), b.getX()) - 1 && pen.max().getZ() == Math.max(a.getZ(), b.getZ()) - 1
			&& insideArea(pen, home, 15) ? pen : null;
	}
}
