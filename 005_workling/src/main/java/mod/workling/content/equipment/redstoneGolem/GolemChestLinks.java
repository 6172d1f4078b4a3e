package mod.workling.content.equipment.redstoneGolem;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A golem chest is linked while a packager link is mounted on it, which makes it a source of redstone golem networks. */
public final class GolemChestLinks {
	public static final BooleanProperty LINKED = BooleanProperty.create("linked");

	private GolemChestLinks() {}

	public static boolean isConnected(Level level, AndesiteGolemChestBlockEntity chest) {
		BlockPos pos = chest.getBlockPos();
		for (Direction direction : Direction.values()) {
			BlockPos at = pos.relative(direction);
			if (level.isLoaded(at) && level.getBlockEntity(at) instanceof PackagerLinkBlockEntity link
					&& at.relative(PackagerLinkBlock.getConnectedDirection(link.getBlockState()).getOpposite()).equals(pos))
				return true;
		}
		return false;
	}
}
