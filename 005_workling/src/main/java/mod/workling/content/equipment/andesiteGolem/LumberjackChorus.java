/*
 * Finds, cuts and replants chorus plants that stand on end stone. plant runs a breadth-first
 * search over the six neighbours of the base and collects chorus plant and flower blocks, up to
 * MAX_BLOCKS of them. ripe and cut both start from that search. cut destroys the blocks from the
 * top down and hands their drops to a consumer. cutAndReplant collects those drops into a list,
 * then puts a chorus flower back at the base. It takes the flower from the gathered drops first,
 * and otherwise through the chest's takeMaintenance.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChorusFlowerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utility for chopping down and replanting chorus trees.
 */
public final class LumberjackChorus {
	/**
	 * Caps how many chorus positions plant returns; the seen set can still grow larger, because
	 * non-chorus neighbours are queued too.
	 */
	public static final int MAX_BLOCKS = 256;

	private LumberjackChorus() {}

	static boolean isChorus(BlockState state) {
		return state.is(Blocks.CHORUS_PLANT) || state.is(Blocks.CHORUS_FLOWER);
	}

	public static boolean isBase(Level level, BlockPos pos, BlockState state) {
		return isChorus(state) && level.getBlockState(pos.below()).is(Blocks.END_STONE);
	}

	public static List<BlockPos> plant(Level level, BlockPos base) {
		List<BlockPos> found = new ArrayList<>();
		Set<BlockPos> seen = new HashSet<>();
		ArrayDeque<BlockPos> open = new ArrayDeque<>();
		open.add(base);
		seen.add(base);
		// The loop stops after MAX_BLOCKS hits, so a bigger plant is only partly returned and cut
		// leaves the rest standing.
		while (!open.isEmpty() && found.size() < MAX_BLOCKS) {
			BlockPos pos = open.poll();
			// Unloaded or non-chorus positions are dropped when polled rather than when queued, so
			// the search stops at the plant's edge.
			if (!level.isLoaded(pos) || !isChorus(level.getBlockState(pos))) continue;
			found.add(pos);
			for (Direction side : Direction.values()) {
				BlockPos next = pos.relative(side);
				// Never search below the base block.
				if (side == Direction.DOWN && pos.equals(base)) continue;
				if (seen.add(next)) open.add(next);
			}
		}
		return found;
	}

	public static boolean ripe(Level level, BlockPos base) {
		List<BlockPos> blocks = plant(level, base);
		// A base with nothing attached (fewer than two blocks) never counts as ripe.
		if (blocks.size() < 2) return false;
		for (BlockPos pos : blocks) {
			BlockState state = level.getBlockState(pos);
			// Any flower younger than age 5 makes the whole plant unripe.
			if (state.is(Blocks.CHORUS_FLOWER) && state.getValue(ChorusFlowerBlock.AGE) < 5)
				return false;
		}
		return true;
	}

	public static boolean cut(Level level, BlockPos base, Consumer<ItemStack> drops) {
		if (!isBase(level, base, level.getBlockState(base))) return false;
		List<BlockPos> blocks = new ArrayList<>(plant(level, base));
		// Sorting by descending Y destroys each block before those below it; e.g. Y 70, 68 and 65
		// are broken in that order.
		blocks.sort(Comparator.<BlockPos>comparingInt(pos -> pos.getY()).reversed());
		for (BlockPos pos : blocks) {
			BlockHelper.destroyBlockAs(level, pos, null, ItemStack.EMPTY, 1, drops);
		}
		return true;
	}

	public static boolean cutAndReplant(ServerLevel level, AndesiteGolemChestBlockEntity chest, BlockPos base,
										List<ItemStack> gathered) {
		if (!cut(level, base, gathered::add)) return false;
		BlockState flower = Blocks.CHORUS_FLOWER.defaultBlockState();
		// When the base is not air after the cut, or a flower could not survive there, the cut
		// still reports true but nothing is replanted.
		if (!level.getBlockState(base).isAir() || !flower.canSurvive(level, base)) return true;
		boolean seed = false;
		for (ItemStack stack : gathered) {
			if (!stack.isEmpty() && stack.is(Items.CHORUS_FLOWER)) {
				// Shrinks the gathered stack in place, so the flower used as a seed leaves the
				// drop list.
				stack.shrink(1);
				seed = true;
				break;
			}
		}
		if (!seed)
			seed = !chest.takeMaintenance(stack -> stack.is(Items.CHORUS_FLOWER)).isEmpty();
		if (seed) {
			level.setBlockAndUpdate(base, flower);
			level.playSound(null, base, SoundEvents.CHORUS_FLOWER_GROW, SoundSource.BLOCKS, 1, 1);
		}
		return true;
	}
}
