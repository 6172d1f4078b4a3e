package mod.workling.content.processing.burner;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** The burner's item: an empty cage, or one with a blaze captured in it. */
public class BlazeBurnerBlockItem extends BlockItem {
	private final boolean capturedBlaze;

	public BlazeBurnerBlockItem(Block block, Properties properties, boolean capturedBlaze) {
		super(block, properties);
		this.capturedBlaze = capturedBlaze;
	}

	public boolean hasCapturedBlaze() {
		return capturedBlaze;
	}
}
