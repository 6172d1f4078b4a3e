package mod.workling.content.kinetics.saw;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the tree standing on a log: the logs connected to it at or above its height, and the
 * leaves (or wart blocks, or mushroom caps) reaching out from those logs.
 */
public final class TreeCutter {
	/** Bounds that keep a search on one tree. */
	static final int MAX_LOGS = 512, MAX_LEAVES = 2048, MAX_REACH = 12, LEAF_DEPTH = 7;

	public static final Tree NO_TREE = new Tree(List.of(), List.of());

	private TreeCutter() {}

	public static boolean isLog(BlockState state) {
		return state.is(BlockTags.LOGS) || state.is(Blocks.MUSHROOM_STEM);
	}

	/** Mangrove roots, which grow under a mangrove's trunk. */
	public static boolean isRoot(BlockState state) {
		return state.is(Blocks.MANGROVE_ROOTS);
	}

	static boolean isLeaf(BlockState state) {
		return state.is(BlockTags.LEAVES) || state.is(BlockTags.WART_BLOCKS) || state.is(Blocks.SHROOMLIGHT)
			|| state.is(Blocks.RED_MUSHROOM_BLOCK) || state.is(Blocks.BROWN_MUSHROOM_BLOCK);
	}

	/** The tree whose lowest log is {@code base}, or {@link #NO_TREE} when {@code state} is no log. */
	public static Tree findTreeForGolem(BlockGetter level, BlockPos base, BlockState state) {
		if (!isLog(state))
			return NO_TREE;
		List<BlockPos> logs = new ArrayList<>();
		Set<BlockPos> seen = new HashSet<>();
		Deque<BlockPos> work = new ArrayDeque<>();
		work.add(base.immutable());
		seen.add(base.immutable());
		// Logs touching at faces, edges or corners, never below the base nor far to the side.
		while (!work.isEmpty() && logs.size() < MAX_LOGS) {
			BlockPos pos = work.poll();
			if (!pos.equals(base) && !isLog(level.getBlockState(pos)))
				continue;
			logs.add(pos);
			for (BlockPos next : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 1, 1))) {
				if (Math.abs(next.getX() - base.getX()) > MAX_REACH || Math.abs(next.getZ() - base.getZ()) > MAX_REACH)
					continue;
				if (seen.add(next.immutable()))
					work.add(next.immutable());
			}
		}
		// Leaves reached from the logs through other leaves, a few steps deep.
		List<BlockPos> leaves = new ArrayList<>();
		Set<BlockPos> reached = new HashSet<>(logs);
		Deque<BlockPos> front = new ArrayDeque<>(logs);
		for (int depth = 0; depth < LEAF_DEPTH && !front.isEmpty() && leaves.size() < MAX_LEAVES; depth++) {
			Deque<BlockPos> next = new ArrayDeque<>();
			for (BlockPos pos : front)
				for (Direction side : Direction.values()) {
					BlockPos near = pos.relative(side);
					if (reached.add(near) && isLeaf(level.getBlockState(near))) {
						leaves.add(near);
						next.add(near);
					}
				}
			front = next;
		}
		return new Tree(logs, leaves);
	}

	/** The logs and leaves of one tree. */
	public static final class Tree {
		private final List<BlockPos> logs;
		private final List<BlockPos> leaves;

		Tree(List<BlockPos> logs, List<BlockPos> leaves) {
			this.logs = logs;
			this.leaves = leaves;
		}

		public List<BlockPos> getLogs() {
			return logs;
		}

		public List<BlockPos> getLeaves() {
			return leaves;
		}

		public boolean hasLeaves() {
			return !leaves.isEmpty();
		}

		/** Whether a bee nest or hive hangs on the tree. */
		public boolean hasBeeHome(Level level) {
			for (List<BlockPos> part : List.of(logs, leaves))
				for (BlockPos pos : part)
					for (Direction side : Direction.values())
						if (level.getBlockState(pos.relative(side)).getBlock() instanceof BeehiveBlock)
							return true;
			return false;
		}

		/** Breaks the logs from the top down, then the leaves, handing each drop on. */
		public void destroyBlocks(Level level, LivingEntity by, BiConsumer<BlockPos, ItemStack> drops) {
			List<BlockPos> order = new ArrayList<>(logs);
			order.sort((a, b) -> Integer.compare(b.getY(), a.getY()));
			order.addAll(leaves);
			for (BlockPos pos : order)
				if (!level.getBlockState(pos).isAir())
					BlockHelper.destroyBlockAs(level, pos, null, ItemStack.EMPTY, 1, stack -> drops.accept(pos, stack));
		}
	}
}
