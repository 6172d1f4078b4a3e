package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Frame farming: an upward-facing item frame holding a crop's seed, lying on a block, makes the
 * ground of its layer around it (REACH blocks each way, one water block's reach) a field of that
 * crop. The frame's own block is covered but gets no rule; overlapping fields go to the nearest
 * frame.
 */
public final class AndesiteGolemFrameFarming {
	public static final int REACH = 4;

	/** A frame, by the block it lies on, and the plant its field grows. */
	public record Rule(BlockPos base, ItemStack plant) {}

	private AndesiteGolemFrameFarming() {}

	/** Whether a stack plants a crop: a block item for a crop block. */
	static boolean isCropPlant(ItemStack stack) {
		if (!(stack.getItem() instanceof BlockItem item))
			return false;
		BlockState crop = item.getBlock().defaultBlockState();
		return crop.getBlock() instanceof CropBlock || crop.is(BlockTags.CROPS);
	}

	/** The frame rules whose fields may reach within r of home. */
	public static List<Rule> near(Level level, BlockPos home, int r) {
		List<Rule> rules = new ArrayList<>();
		for (ItemFrame frame : level.getEntitiesOfClass(ItemFrame.class, new AABB(home).inflate(r + REACH, r + 1, r + REACH)))
			if (frame.getDirection() == Direction.UP && isCropPlant(frame.getItem()))
				rules.add(new Rule(frame.getPos().below(), frame.getItem().copyWithCount(1)));
		return rules;
	}

	static boolean inField(Rule rule, BlockPos soil) {
		return soil.getY() == rule.base().getY() && Math.abs(soil.getX() - rule.base().getX()) <= REACH
			&& Math.abs(soil.getZ() - rule.base().getZ()) <= REACH;
	}

	/** Whether any frame's field holds this soil. */
	public static boolean covered(List<Rule> rules, BlockPos soil) {
		for (Rule rule : rules)
			if (inField(rule, soil))
				return true;
		return false;
	}

	/** The rule for this soil: the nearest frame whose field holds it, none on a frame's own block. */
	@Nullable
	public static Rule at(List<Rule> rules, BlockPos soil) {
		Rule best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (Rule rule : rules) {
			if (rule.base().equals(soil))
				return null;
			int dx = soil.getX() - rule.base().getX(), dz = soil.getZ() - rule.base().getZ();
			if (inField(rule, soil) && dx * dx + dz * dz < bestDistance) {
				best = rule;
				bestDistance = dx * dx + dz * dz;
			}
		}
		return best;
	}

	/** Ground a hoe turns into farmland; a path is finished street work and stays. */
	public static boolean tillable(BlockState state) {
		return state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK);
	}

	/** Whether the space above the soil is free: air, and no frame lies there. */
	public static boolean surfaceOpen(Level level, BlockPos soil, List<Rule> rules) {
		for (Rule rule : rules)
			if (rule.base().equals(soil))
				return false;
		return level.getBlockState(soil.above()).isAir();
	}

	/** Whether water within REACH on the soil's layer or the one above would keep farmland wet. */
	public static boolean irrigable(Level level, BlockPos soil) {
		for (BlockPos pos : BlockPos.betweenClosed(soil.offset(-REACH, 0, -REACH), soil.offset(REACH, 1, REACH)))
			if (level.getFluidState(pos).is(FluidTags.WATER))
				return true;
		return false;
	}

	/** Whether a frame within radius of pos grows this stack's plant. */
	public static boolean isFramedPlant(Level level, BlockPos pos, int radius, ItemStack stack) {
		for (Rule rule : near(level, pos, radius))
			if (ItemStack.isSameItem(rule.plant(), stack))
				return true;
		return false;
	}
}
