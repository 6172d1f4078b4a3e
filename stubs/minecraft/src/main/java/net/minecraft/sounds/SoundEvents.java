// Stand-in for the game's own sound events.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
	public static final SoundEvent COPPER_GOLEM_HURT = of("entity.copper_golem.hurt");
	public static final SoundEvent COPPER_GOLEM_DEATH = of("entity.copper_golem.death");
	public static final SoundEvent COPPER_GOLEM_STEP = of("entity.copper_golem.step");
	public static final SoundEvent COPPER_GOLEM_SPAWN = of("entity.copper_golem.spawn");
	public static final SoundEvent IRON_GOLEM_REPAIR = of("entity.iron_golem.repair");
	public static final SoundEvent SKELETON_SHOOT = of("entity.skeleton.shoot");
	public static final SoundEvent SNOWBALL_THROW = of("entity.snowball.throw");
	public static final SoundEvent BEEHIVE_SHEAR = of("block.beehive.shear");
	public static final SoundEvent WOODEN_TRAPDOOR_OPEN = of("block.wooden_trapdoor.open");
	public static final SoundEvent WOODEN_TRAPDOOR_CLOSE = of("block.wooden_trapdoor.close");
	public static final SoundEvent FENCE_GATE_OPEN = of("block.fence_gate.open");
	public static final SoundEvent FENCE_GATE_CLOSE = of("block.fence_gate.close");
	public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");
	public static final SoundEvent BUCKET_FILL = of("item.bucket.fill");
	public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = of("entity.item_frame.remove_item");
	public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_IRON = net.minecraft.core.Holder.direct(of("item.armor.equip_iron"));
	public static final net.minecraft.core.Holder<SoundEvent> UI_BUTTON_CLICK = net.minecraft.core.Holder.direct(of("ui.button.click"));

	public static final SoundEvent GRASS_BREAK = of("block.grass.break");
	public static final SoundEvent GRASS_PLACE = of("block.grass.place");
	public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = of("block.sweet_berry_bush.pick_berries");
	public static final SoundEvent CAVE_VINES_PICK_BERRIES = of("block.cave_vines.pick_berries");
	public static final SoundEvent NETHER_WART_PLANTED = of("item.nether_wart.plant");
	public static final SoundEvent CROP_PLANTED = of("item.crop.plant");
	public static final SoundEvent CHORUS_FLOWER_GROW = of("block.chorus_flower.grow");
	public static final SoundEvent GOAT_MILK = of("entity.goat.milk");
	public static final SoundEvent MOOSHROOM_MILK = of("entity.mooshroom.milk");
	public static final SoundEvent COW_MILK = of("entity.cow.milk");
	public static final SoundEvent SNIFFER_EGG_CRACK = of("block.sniffer_egg.crack");
	public static final net.minecraft.core.Holder<SoundEvent> SHOVEL_FLATTEN = net.minecraft.core.Holder.direct(of("item.shovel.flatten"));
	public static final net.minecraft.core.Holder<SoundEvent> GENERIC_EAT = net.minecraft.core.Holder.direct(of("entity.generic.eat"));
	public static final net.minecraft.core.Holder<SoundEvent> HORSE_SADDLE = net.minecraft.core.Holder.direct(of("entity.horse.saddle"));

	/**
	 * Builds an event that is never registered; the game's SoundEvents registers each one in the
	 * sound event registry, and its holder fields hold registry references rather than direct
	 * holders.
	 */
	private static SoundEvent of(String name) {
		return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
	}
}
