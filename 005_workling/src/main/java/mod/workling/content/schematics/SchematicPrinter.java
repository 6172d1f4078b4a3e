package mod.workling.content.schematics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * A deployed blueprint laid out in the world: the block wanted at each cell of its box. Builder
 * scaffolding in the file is no block to print; a {@code .nbtw} file's scaffold markers are read
 * as world cells.
 */
public class SchematicPrinter {
	public interface BlockPredicate {
		boolean test(BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity);
	}

	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	@Nullable
	private BoundingBox bounds;
	private boolean loaded, errored;
	@Nullable
	private NbtwScaffold nbtw;
	private final List<BlockPos> nbtwExternal = new ArrayList<>(), nbtwInner = new ArrayList<>();
	@Nullable
	private BlockPos currentTarget;

	/** lays the blueprint out at its anchor; only a deployed blueprint whose file reads loads */
	public void loadSchematic(ItemStack blueprint, Level level, boolean processNBT) {
		blocks.clear();
		nbtwExternal.clear();
		nbtwInner.clear();
		nbtw = null;
		bounds = null;
		loaded = errored = false;
		BlockPos anchor = blueprint.get(AllDataComponents.SCHEMATIC_ANCHOR);
		if (!Boolean.TRUE.equals(blueprint.get(AllDataComponents.SCHEMATIC_DEPLOYED)) || anchor == null)
			return;
		CompoundTag root = SchematicItem.readFile(blueprint);
		if (root == null) {
			errored = true;
			return;
		}
		StructureTemplate template = new StructureTemplate();
		template.load(root);
		StructurePlaceSettings settings = SchematicItem.getSettings(blueprint, processNBT);
		for (StructureTemplate.StructureBlockInfo info : template.blockInfos()) {
			if (AllBlocks.BUILDER_SCAFFOLD.has(info.state()))
				continue;
			BlockPos pos = StructureTemplate.calculateRelativePosition(settings, info.pos()).offset(anchor.getX(), anchor.getY(), anchor.getZ());
			blocks.put(pos, info.state().mirror(settings.getMirror()).rotate(settings.getRotation()));
		}
		bounds = template.getBoundingBox(settings, anchor);
		if (SchematicItem.fileName(blueprint).endsWith(NbtwScaffold.EXTENSION) && (nbtw = NbtwScaffold.read(root)) != null) {
			for (BlockPos p : nbtw.external())
				nbtwExternal.add(NbtwScaffold.toWorld(p, settings, anchor));
			for (BlockPos p : nbtw.inner())
				nbtwInner.add(NbtwScaffold.toWorld(p, settings, anchor));
			// the work is the build's footprint, not the file's box with its scaffolding round it
			bounds = nbtw.buildBounds(settings, anchor);
		}
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isErrored() {
		return errored;
	}

	public BoundingBox getWorldBounds() {
		return bounds;
	}

	/** the blueprint's non-air blocks by world cell */
	public Map<BlockPos, BlockState> blocks() {
		return blocks;
	}

	public BlockState schematicStateAt(BlockPos pos) {
		BlockState state = loaded ? blocks.get(pos) : null;
		return state == null ? Blocks.AIR.defaultBlockState() : state;
	}

	/** blueprint blocks that pass the test */
	public int countBlockRequirements(BlockPredicate test) {
		int n = 0;
		for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet())
			if (test.test(e.getKey(), e.getValue(), null))
				n++;
		return n;
	}

	@Nullable
	public BlockPos getCurrentTarget() {
		return currentTarget;
	}

	public void setCurrentTarget(@Nullable BlockPos pos) {
		currentTarget = pos;
	}

	public boolean isNbtw() {
		return nbtw != null;
	}

	@Nullable
	public NbtwScaffold nbtw() {
		return nbtw;
	}

	public List<BlockPos> nbtwExternal() {
		return nbtwExternal;
	}

	public List<BlockPos> nbtwInner() {
		return nbtwInner;
	}
}
