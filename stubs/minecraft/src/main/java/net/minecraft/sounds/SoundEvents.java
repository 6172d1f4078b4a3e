// Stand-in for the game's own sound events.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
	public static final SoundEvent COPPER_GOLEM_HURT = of("entity.copper_golem.hurt");
	public static final SoundEvent COPPER_GOLEM_DEATH = of("entity.copper_golem.death");
	public static final SoundEvent COPPER_GOLEM_STEP = of("entity.copper_golem.step");
	public static final SoundEvent COPPER_GOLEM_SPAWN = of("entity.copper_golem.spawn");
	public static final SoundEvent IRON_GOLEM_REPAIR = of("entity.iron_golem.repair");
	public static final SoundEvent BEEHIVE_SHEAR = of("block.beehive.shear");
	public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");
	public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
	public static final SoundEvent BUCKET_FILL = of("item.bucket.fill");
	public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = of("entity.item_frame.remove_item");
	public static final net.minecraft.core.Holder<SoundEvent> ARMOR_EQUIP_IRON = net.minecraft.core.Holder.direct(of("item.armor.equip_iron"));
	public static final net.minecraft.core.Holder<SoundEvent> UI_BUTTON_CLICK = net.minecraft.core.Holder.direct(of("ui.button.click"));

	private static SoundEvent of(String name) {
		return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
	}
}
