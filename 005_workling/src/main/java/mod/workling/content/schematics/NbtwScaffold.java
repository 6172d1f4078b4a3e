package mod.workling.content.schematics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * Scaffolding markers carried by an exported structure as root NBT. The markers live under a
 * {@code "workling"} root key next to the vanilla structure data; files without that key, or with a
 * format below {@link #FORMAT}, carry no scaffold.
 */
public record NbtwScaffold(
	/** origin cell, in the file's template frame */
	BlockPos origin,
	/** size of the build footprint starting at {@code origin} */
	BlockPos buildSize,
	/** cells stored under {@code ScaffoldExternal} */
	List<BlockPos> external,
	/** cells stored under {@code ScaffoldInner} */
	List<BlockPos> inner,
	/** value stored under {@code unreached}, 0 when absent */
	int unreached
) {
	public static final String KEY = "workling";
	public static final String EXTENSION = ".nbtw";
	public static final int FORMAT = 1;

	/** reads the marker payload off a structure's root tag. Null when the payload is absent, its
	 * format is older than {@link #FORMAT}, or origin/buildSize are missing or malformed; malformed
	 * list entries are skipped. */
	public static @Nullable NbtwScaffold read(CompoundTag root) {
		CompoundTag workling = root.getCompound(KEY).orElse(null);
		// A missing format reads as 0, so with FORMAT 1 a payload without a format is rejected.
		if (workling == null || workling.getIntOr("format", 0) < FORMAT) return null;
		BlockPos origin = pos(workling.getIntArray("origin").orElse(null));
		BlockPos dims = pos(workling.getIntArray("buildSize").orElse(null));
		if (origin == null || dims == null) return null;
		return new NbtwScaffold(
			origin, dims,
			list(workling.getListOrEmpty("ScaffoldExternal")),
			list(workling.getListOrEmpty("ScaffoldInner")),
			workling.getIntOr("unreached", 0));
	}

	private static @Nullable BlockPos pos(int @Nullable [] arr) {
		// Anything other than exactly three ints gives null, including a missing or wrong-typed
		// tag.
		return arr != null && arr.length == 3 ? new BlockPos(arr[0], arr[1], arr[2]) : null;
	}

	private static List<BlockPos> list(ListTag tag) {
		List<BlockPos> out = new ArrayList<>(tag.size());
		for (int i = 0; i < tag.size(); i++) {
			// Entries that aren't three-int arrays are dropped, so the result may be shorter than
			// the tag.
			BlockPos p = pos(tag.getIntArray(i).orElse(null));
			if (p != null) out.add(p);
		}
		return out;
	}

	/** maps a template-frame marker cell to its world cell under the placement transform, the same
	 * way {@code StructureTemplate.calculateRelativePosition} maps blocks, then offsets it by
	 * {@code anchor}. */
	public static BlockPos toWorld(BlockPos file, StructurePlaceSettings settings, BlockPos anchor) {
		// The placement mirror and rotation are applied about the settings' pivot first, then the
		// anchor translation, so the anchor itself is never transformed.
		return StructureTemplate.calculateRelativePosition(settings, file).offset(anchor);
	}

	/** the build footprint as a world box under a placement transform: the {@code buildSize} box
	 * from {@code origin}, with both corners mapped through {@link #toWorld}. */
	public BoundingBox buildBounds(StructurePlaceSettings settings, BlockPos anchor) {
		// The far corner is inclusive. Origin (2,0,3) with buildSize (4,5,6) gives far (5,4,8), so
		// the box spans exactly 4×5×6 cells.
		BlockPos far = origin.offset(buildSize.getX() - 1, buildSize.getY() - 1, buildSize.getZ() - 1);
		// Both corners are transformed before fromCorners sorts them, so a mirror or rotation that
		// swaps min and max still gives a valid box.
		return BoundingBox.fromCorners(toWorld(origin, settings, anchor), toWorld(far, settings, anchor));
	}
}
