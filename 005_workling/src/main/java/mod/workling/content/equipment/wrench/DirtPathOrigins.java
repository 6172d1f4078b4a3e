package mod.workling.content.equipment.wrench;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/** Remembers what a block was before a golem flattened it to a dirt path, so it can be put back. */
public final class DirtPathOrigins {
	private static final Map<GlobalPos, Block> ORIGINS = new HashMap<>();

	private DirtPathOrigins() {}

	public static void record(Level level, BlockPos pos, Block before) {
		ORIGINS.put(GlobalPos.of(level.dimension(), pos.immutable()), before);
	}

	/** The block that stood there before the path, forgotten once asked for. */
	@Nullable
	public static Block take(Level level, BlockPos pos) {
		return ORIGINS.remove(GlobalPos.of(level.dimension(), pos));
	}
}
