package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jetbrains.annotations.Nullable;

/**
 * The inventories a redstone golem chest reaches through packager links on its frequency.
 */
public final class RedstoneGolemNetwork {

	private RedstoneGolemNetwork() {}

	public record Source(BlockPos pos, Container container) {}

	/**
	 * Inventories attached to packager links on the home chest's frequency in the same level, loaded and
	 * within range of the home chest. Each position is counted once, and the home chest never.
	 */
	public static List<Source> sources(Level level, RedstoneGolemChestBlockEntity home) {
		List<Source> sources = new ArrayList<>();
		Set<BlockPos> seen = new HashSet<>();
		BlockPos homePos = home.getBlockPos();
		// The home position is seeded here so that a link mounted on the home chest never returns
		// it as a source.
		seen.add(homePos);
		for (LogisticallyLinkedBehaviour behaviour : LogisticallyLinkedBehaviour.getAllPresent(home.link.freqId, false)) {
			// Other linked behaviours on the frequency, and links in other levels, are skipped.
			if (!(behaviour.blockEntity instanceof PackagerLinkBlockEntity link) || link.getLevel() != level) continue;
			// The inventory is the block the link is mounted on, opposite its connected direction.
			BlockPos pos = link.getBlockPos().relative(
				PackagerLinkBlock.getConnectedDirection(link.getBlockState()).getOpposite());
			var delta = pos.subtract(homePos);
			// Checked before any block is read, so an unloaded position never touches its chunk.
			// Out-of-range positions are not marked as seen.
			if (!level.isLoaded(pos) || !RedstoneGolemRules.inRange(delta.getX(), delta.getY(), delta.getZ())) continue;
			// Several links on one inventory yield it only once.
			if (!seen.add(pos)) continue;
			Container container = inventoryAt(level, pos, seen, home);
			if (container != null) sources.add(new Source(pos, container));
		}
		return sources;
	}

	/**
	 * The inventory at {@code pos}: a golem chest only when it shares the home's owner and may be
	 * collected from, or a vanilla chest, a double chest being returned only once.
	 */
	@Nullable private static Container inventoryAt(Level level, BlockPos pos, Set<BlockPos> seen, RedstoneGolemChestBlockEntity home) {
		// Golem chests are tested before vanilla chests. One with another owner, or one that
		// mayCollect refuses, yields nothing.
		if (level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest) {
			return mod.workling.content.equipment.andesiteGolem.GolemChestLock.sameOwner(chest.getOwner(), home.getOwner())
				&& mod.workling.content.equipment.andesiteGolem.GolemChestLock.mayCollect(
					chest.isLocked(), chest.getOwner(), true, home.getOwner())
					? chest.getContainer() : null;
		}
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof ChestBlock chest)) return null;
		// The other half of a double chest is marked as seen. If it was already seen, this half is
		// skipped, and a later link on the other half is rejected by the seen check in sources().
		if (state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
				&& !seen.add(pos.relative(ChestBlock.getConnectedDirection(state)))) return null;
		// For a double chest this is the combined inventory of both halves.
		return ChestBlock.getContainer(chest, state, level, pos, true);
	}

	/**
	 * Counts non-empty slots, not items. For example, three stacks of 64 count as 3.
	 */
	public static int occupiedSlots(Container container) {
		int occupied = 0;
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			if (!container.getItem(slot).isEmpty()) occupied++;
		}
		return occupied;
	}
}
