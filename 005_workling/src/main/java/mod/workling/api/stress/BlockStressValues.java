package mod.workling.api.stress;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/**
 * The stress capacity and speed of the blocks that generate rotation. A generator's stress output
 * is its capacity times its RPM.
 */
public class BlockStressValues {

	public static final Map<Block, Double> CAPACITIES = new HashMap<>();
	public static final Map<Block, GeneratedRpm> RPM = new HashMap<>();

	public record GeneratedRpm(float value) {}

	/** Registers the block as a generator of capacity su per RPM at rpm, and returns it. */
	public static <B extends Block> B setGenerator(B block, double capacity, float rpm) {
		CAPACITIES.put(block, capacity);
		RPM.put(block, new GeneratedRpm(rpm));
		return block;
	}

	public static double getCapacity(Block block) {
		return CAPACITIES.getOrDefault(block, 0d);
	}
}
