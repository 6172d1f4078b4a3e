package mod.workling.content.equipment.andesiteGolem;

import java.util.Map;
import java.util.TreeMap;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;

/** The ores found in the chunk of a miner's chest, counted by ore name (iron, coal, ...). */
public record MinerOreProfile(Map<String, Integer> counts) {
	public static final Codec<MinerOreProfile> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT)
		.xmap(MinerOreProfile::new, MinerOreProfile::counts);
	/** How deep below the chest the chunk is read. */
	static final int DEPTH = 64;

	public MinerOreProfile {
		counts = Map.copyOf(counts);
	}

	/** The ore a block id path names: {@code deepslate_iron_ore} is iron; null for no ore. */
	static String oreOf(String path) {
		if (!path.endsWith("_ore"))
			return null;
		String ore = path.substring(0, path.length() - "_ore".length());
		for (String prefix : new String[] { "deepslate_", "nether_" })
			if (ore.startsWith(prefix))
				ore = ore.substring(prefix.length());
		return ore.isEmpty() ? null : ore;
	}

	/** Counts the ores of the chest's chunk, from the chest down to DEPTH below it. */
	public static MinerOreProfile capture(ServerLevel level, BlockPos chest) {
		Map<String, Integer> counts = new TreeMap<>();
		int x0 = chest.getX() & ~15, z0 = chest.getZ() & ~15;
		for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x0, chest.getY() - DEPTH, z0), new BlockPos(x0 + 15, chest.getY(), z0 + 15))) {
			String ore = oreOf(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath());
			if (ore != null)
				counts.merge(ore, 1, Integer::sum);
		}
		return new MinerOreProfile(counts);
	}
}
