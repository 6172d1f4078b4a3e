package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A farmer's crop plaques split the ground around its chest into sectors, seen from the chest's
 * front: one plaque covers everything, two split it left and right, three give front left, front
 * right and back, four give the quadrants. The lines between sectors are paths (-1); with no
 * plaque there are no sectors (-2).
 */
public final class FarmerSectors {
	public static final int PATH = -1, NONE = -2;
	static final Set<String> PLANTS = Set.of("minecraft:wheat_seeds", "minecraft:carrot", "minecraft:potato",
			"minecraft:beetroot_seeds", "minecraft:melon_seeds", "minecraft:pumpkin_seeds",
			"minecraft:torchflower_seeds", "minecraft:pitcher_pod");
	static final String[][] REGIONS = {
			{"all"}, {"left", "right"}, {"front_left", "front_right", "back"},
			{"front_left", "front_right", "back_left", "back_right"}};

	private FarmerSectors() {}

	/** The plaques' crops, in slot order, each once; what can't be planted is left out. */
	public static List<Item> types(Container sectors) {
		List<Item> types = new ArrayList<>();
		for (int i = 0; i < sectors.getContainerSize(); i++)
			if (accepts(sectors.getItem(i)) && !types.contains(sectors.getItem(i).getItem())) types.add(sectors.getItem(i).getItem());
		return types;
	}

	public static boolean accepts(ItemStack stack) {
		return !stack.isEmpty() && PLANTS.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
	}

	/** The sector of the offset (dx, dz) from a chest facing the given way, for n plaques. */
	public static int sectorAt(int n, Direction facing, int dx, int dz) {
		if (n <= 0) return NONE;
		Direction right = facing.getClockWise();
		int front = dx * facing.getStepX() + dz * facing.getStepZ();
		int side = dx * right.getStepX() + dz * right.getStepZ();
		if (dx == 0 && dz == 0) return PATH;
		return switch (Math.min(n, 4)) {
			case 1 -> 0;
			case 2 -> side == 0 ? PATH : side < 0 ? 0 : 1;
			case 3 -> front == 0 || (front > 0 && side == 0) ? PATH : front < 0 ? 2 : side < 0 ? 0 : 1;
			default -> front == 0 || side == 0 ? PATH : (front > 0 ? 0 : 2) + (side < 0 ? 0 : 1);
		};
	}

	/** The name of sector i for n plaques. */
	public static String region(int n, int i) {
		String[] names = REGIONS[Math.clamp(n, 1, 4) - 1];
		return names[Math.clamp(i, 0, names.length - 1)];
	}
}
