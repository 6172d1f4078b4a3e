package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/** Hay bales as wheat for the rancher: one bale is nine wheat, from the chest or placed nearby. */
public final class RancherHay {
	public static final int WHEAT_PER_BALE = 9;

	private RancherHay() {}

	public static boolean eatsWheat(Animal animal) {
		return animal.isFood(new ItemStack(Items.WHEAT));
	}

	public static boolean chestHasBale(AndesiteGolemChestBlockEntity chest) {
		return chest.getPersonal().hasAnyMatching(s -> s.is(Items.HAY_BLOCK))
			|| chest.getContainer().hasAnyMatching(s -> s.is(Items.HAY_BLOCK));
	}

	/** The highest placed bale within r of home (horizontally, and r up or down), or null. */
	@Nullable
	public static BlockPos highestPlacedBale(Level level, BlockPos home, int r) {
		BlockPos best = null;
		for (BlockPos pos : BlockPos.betweenClosed(home.offset(-r, -r, -r), home.offset(r, r, r)))
			if ((best == null || pos.getY() > best.getY()) && level.isLoaded(pos) && level.getBlockState(pos).is(Blocks.HAY_BLOCK))
				best = pos.immutable();
		return best;
	}

	/** Breaks the placed bale into the wheat it is made of. */
	public static ItemStack breakPlacedBale(ServerLevel level, AndesiteGolemChestBlockEntity chest, BlockPos pos) {
		if (!level.getBlockState(pos).is(Blocks.HAY_BLOCK))
			return ItemStack.EMPTY;
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		level.playSound(null, pos, SoundEvents.GRASS_BREAK, SoundSource.BLOCKS, 1, 1);
		return new ItemStack(Items.WHEAT, WHEAT_PER_BALE);
	}

	/** Opens a bale from the chest: one wheat to feed, the rest back into the chest. */
	public static ItemStack wheatFromChestBale(ServerLevel level, AndesiteGolemChestBlockEntity chest) {
		ItemStack bale = chest.takeMaintenance(s -> s.is(Items.HAY_BLOCK));
		if (bale.isEmpty())
			return ItemStack.EMPTY;
		ItemStack rest = chest.insert(new ItemStack(Items.WHEAT, WHEAT_PER_BALE - 1));
		if (!rest.isEmpty()) {
			BlockPos at = chest.getBlockPos();
			Containers.dropItemStack(level, at.getX() + 0.5, at.getY() + 1, at.getZ() + 0.5, rest);
		}
		return new ItemStack(Items.WHEAT);
	}
}
