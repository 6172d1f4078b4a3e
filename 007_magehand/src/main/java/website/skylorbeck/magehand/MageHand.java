/*
 * Declares the two hand entity types and their two spawner items as static constants, and
 * registers them when Fabric calls onInitialize. Each spawner is constructed with its entity type,
 * so the type fields must stay declared above the spawner fields. Static initializers run in
 * textual order, and a spawner initialized first would receive null. onInitialize registers both
 * types, gives both the same attribute set from MageHandAbstractEntity, and then registers the two
 * spawner items.
 */
package website.skylorbeck.magehand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;

import website.skylorbeck.magehand.entity.MageHandAbstractEntity;
import website.skylorbeck.magehand.entity.MageHandDiamondEntity;
import website.skylorbeck.magehand.entity.MageHandGoldEntity;
import website.skylorbeck.magehand.item.MageHandDiamondSpawner;
import website.skylorbeck.magehand.item.MageHandSpawner;

/**
 * Main entrypoint: registers the two hands with their attributes and their spawn items.
 */
public class MageHand implements ModInitializer {
    public static final String MODID = "magehand";

    /**
     * The string passed to method_5905 is the same magehand:mage_hand_gold id that the type is
     * registered under in onInitialize.
     */
    public static final class_1299<MageHandGoldEntity> GOLD_HAND =
            class_1299.class_1300.method_5903(MageHandGoldEntity::new, class_1311.field_17715).method_5905(MODID + ":mage_hand_gold");
    public static final class_1299<MageHandDiamondEntity> DIAMOND_HAND =
            class_1299.class_1300.method_5903(MageHandDiamondEntity::new, class_1311.field_17715).method_5905(MODID + ":mage_hand_diamond");

    public static final MageHandSpawner GOLD_SPAWNER = new MageHandSpawner(GOLD_HAND, new class_1792.class_1793());
    public static final MageHandDiamondSpawner DIAMOND_SPAWNER = new MageHandDiamondSpawner(DIAMOND_HAND, new class_1792.class_1793());

    @Override
    public void onInitialize() {
        // Ids are built as magehand:<path>; MageHandTest looks up the types and spawners by
        // exactly these paths.
        class_2378.method_10230(class_2378.field_11145, new class_2960(MODID, "mage_hand_gold"), GOLD_HAND);
        class_2378.method_10230(class_2378.field_11145, new class_2960(MODID, "mage_hand_diamond"), DIAMOND_HAND);
        FabricDefaultAttributeRegistry.register(GOLD_HAND, MageHandAbstractEntity.createMageHandAttributes());
        FabricDefaultAttributeRegistry.register(DIAMOND_HAND, MageHandAbstractEntity.createMageHandAttributes());
        class_2378.method_10230(class_2378.field_11142, new class_2960(MODID, "mage_hand_gold_spawner"), GOLD_SPAWNER);
        class_2378.method_10230(class_2378.field_11142, new class_2960(MODID, "mage_hand_diamond_spawner"), DIAMOND_SPAWNER);
    }
}
