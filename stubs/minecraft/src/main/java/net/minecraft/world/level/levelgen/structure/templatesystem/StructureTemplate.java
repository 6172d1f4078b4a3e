// Stand-in for the game's structure template: the blocks of a box, read from and written to tags,
// turned by placement settings (mirror first, then rotation about the pivot).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
	public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}

	private final List<StructureBlockInfo> blocks = new ArrayList<>();
	private Vec3i size = Vec3i.ZERO;

	public Vec3i getSize() {
		return size;
	}

	/** the template's own blocks, in its frame; air is left out */
	public List<StructureBlockInfo> blockInfos() {
		return blocks;
	}

	public void fillFromWorld(Level level, BlockPos corner, Vec3i size) {
		this.size = size;
		blocks.clear();
		for (int y = 0; y < size.getY(); y++)
			for (int x = 0; x < size.getX(); x++)
				for (int z = 0; z < size.getZ(); z++) {
					BlockState state = level.getBlockState(corner.offset(x, y, z));
					// Air is skipped and no block entity data is taken (nbt stays null), while the
					// game keeps air in the template and saves each block entity's data.
					if (!state.isAir())
						blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state, null));
				}
	}

	public CompoundTag save(CompoundTag tag) {
		List<BlockState> palette = new ArrayList<>();
		ListTag paletteTag = new ListTag();
		ListTag blocksTag = new ListTag();
		for (StructureBlockInfo info : blocks) {
			int index = palette.indexOf(info.state());
			if (index < 0) {
				index = palette.size();
				palette.add(info.state());
				paletteTag.add(NbtUtils.writeBlockState(info.state()));
			}
			CompoundTag block = new CompoundTag();
			block.put("pos", ints(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
			block.putInt("state", index);
			if (info.nbt() != null)
				block.put("nbt", info.nbt());
			blocksTag.add(block);
		}
		tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
		tag.put("palette", paletteTag);
		tag.put("blocks", blocksTag);
		// Always an empty list here; the game writes the entities it captured.
		tag.put("entities", new ListTag());
		return tag;
	}

	public void load(CompoundTag tag) {
		blocks.clear();
		ListTag s = tag.getListOrEmpty("size");
		size = new Vec3i(s.getIntOr(0, 0), s.getIntOr(1, 0), s.getIntOr(2, 0));
		List<BlockState> palette = new ArrayList<>();
		for (int i = 0; i < tag.getListOrEmpty("palette").size(); i++)
			palette.add(NbtUtils.readBlockState(tag.getListOrEmpty("palette").getCompound(i).orElse(new CompoundTag())));
		ListTag list = tag.getListOrEmpty("blocks");
		for (int i = 0; i < list.size(); i++) {
			CompoundTag block = list.getCompound(i).orElse(new CompoundTag());
			ListTag p = block.getListOrEmpty("pos");
			int index = block.getIntOr("state", -1);
			// Air entries are dropped on load as well, which the game does not do.
			if (index < 0 || index >= palette.size() || palette.get(index).isAir())
				continue;
			blocks.add(new StructureBlockInfo(new BlockPos(p.getIntOr(0, 0), p.getIntOr(1, 0), p.getIntOr(2, 0)),
				palette.get(index), block.getCompound("nbt").orElse(null)));
		}
	}

	private static ListTag ints(int... values) {
		ListTag list = new ListTag();
		for (int v : values)
			list.add(IntTag.valueOf(v));
		return list;
	}

	/** the blocks of one kind, turned and moved to pos */
	public List<StructureBlockInfo> filterBlocks(BlockPos pos, StructurePlaceSettings settings, Block block) {
		List<StructureBlockInfo> out = new ArrayList<>();
		for (StructureBlockInfo info : blocks)
			if (info.state().is(block)) {
				BlockPos p = calculateRelativePosition(settings, info.pos());
				out.add(new StructureBlockInfo(p.offset(pos.getX(), pos.getY(), pos.getZ()), info.state(), info.nbt()));
			}
		return out;
	}

	public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
		int x = pos.getX(), z = pos.getZ();
		if (settings.getMirror() == Mirror.LEFT_RIGHT)
			z = -z;
		else if (settings.getMirror() == Mirror.FRONT_BACK)
			x = -x;
		BlockPos pivot = settings.getRotationPivot();
		int dx = x - pivot.getX(), dz = z - pivot.getZ();
		switch (settings.getRotation()) {
			case CLOCKWISE_90 -> { x = pivot.getX() - dz; z = pivot.getZ() + dx; }
			case COUNTERCLOCKWISE_90 -> { x = pivot.getX() + dz; z = pivot.getZ() - dx; }
			case CLOCKWISE_180 -> { x = pivot.getX() - dx; z = pivot.getZ() - dz; }
			default -> { }
		}
		return new BlockPos(x, pos.getY(), z);
	}

	/** the template's box, turned and moved to pos */
	public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) {
		BlockPos a = calculateRelativePosition(settings, BlockPos.ZERO);
		BlockPos b = calculateRelativePosition(settings, new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1));
		return BoundingBox.fromCorners(a.offset(pos.getX(), pos.getY(), pos.getZ()), b.offset(pos.getX(), pos.getY(), pos.getZ()));
	}

	public boolean placeInWorld(Level level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
		for (StructureBlockInfo info : blocks) {
			BlockPos p = calculateRelativePosition(settings, info.pos());
			// The pivot and random arguments go unused here, and neither block processors nor
			// saved block entity data are applied, as the game does.
			level.setBlock(p.offset(pos.getX(), pos.getY(), pos.getZ()), info.state().mirror(settings.getMirror()).rotate(settings.getRotation()), flags);
		}
		return !blocks.isEmpty();
	}
}
