// Stand-in for the library's schematic level: a level of its own that a schematic is placed into to be previewed.
package net.createmod.catnip.api.level.wrapper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class SchematicLevel extends Level {
	/** where the schematic's local origin lies in this level */
	public final BlockPos anchor;
	/** on while the level is being tesselated */
	public boolean renderMode;
	private final Set<BlockPos> placed = new LinkedHashSet<>();

	/** a client-side level of its own: nothing of the level shown beside it is read */
	public SchematicLevel(Level original) {
		super(true);
		this.anchor = BlockPos.ZERO;
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		placed.add(pos.immutable());
		return super.setBlock(pos, state, flags);
	}

	/** the box around every position a block was placed at, relative to the anchor */
	public BoundingBox getBounds() {
		if (placed.isEmpty())
			return new BoundingBox(0, 0, 0, 0, 0, 0);
		int[] min = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE }, max = { Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
		for (BlockPos pos : placed) {
			BlockPos p = pos.subtract(anchor);
			int[] c = { p.getX(), p.getY(), p.getZ() };
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], c[i]);
				max[i] = Math.max(max[i], c[i]);
			}
		}
		return new BoundingBox(min[0], min[1], min[2], max[0], max[1], max[2]);
	}

	public List<BlockEntity> getBlockEntities() {
		return placed.stream().map(this::getBlockEntity).filter(Objects::nonNull).toList();
	}

	/** every block entity is drawn here */
	public List<BlockEntity> getRenderedBlockEntities() {
		return getBlockEntities();
	}
}
