package mod.workling.content.equipment.backpack;

import net.minecraft.world.item.Item;

/** A backpack worn in the gear's back slot: its storage slots, and whether it carries a jetpack. */
public class PlayerBackpackItem extends Item {

	private final int capacity;
	private final boolean jetpack;

	public PlayerBackpackItem(Properties properties, int capacity, boolean jetpack) {
		super(properties.stacksTo(1));
		this.capacity = capacity;
		this.jetpack = jetpack;
	}

	public int capacity() {
		return capacity;
	}

	public boolean hasJetpack() {
		return jetpack;
	}
}
