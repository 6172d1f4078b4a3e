// Stand-in for the game's armour materials that mods read.
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

/**
 * Only copper and iron are here; the game's interface also defines leather, chain, gold, diamond,
 * netherite and more.
 */
public interface ArmorMaterials {
	ArmorMaterial COPPER = of("copper", 11, 1, 2, 3, 2, 8);
	ArmorMaterial IRON = of("iron", 15, 2, 5, 6, 2, 9);

	private static ArmorMaterial of(String name, int durability, int boots, int leggings, int chestplate, int helmet, int enchantmentValue) {
		return new ArmorMaterial(durability, Map.of(ArmorType.BOOTS, boots, ArmorType.LEGGINGS, leggings, ArmorType.CHESTPLATE, chestplate, ArmorType.HELMET, helmet),
			enchantmentValue, SoundEvents.ARMOR_EQUIP_IRON, 0, 0, TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_" + name + "_armor")),
			ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace(name)));
	}
}
