/*
 * Declares every Workling item as a static field registered by name through the registrate, so
 * loading the class through register() makes every registration. The base tab is made current
 * first, so the listed items go there, and the icon entry is the one registration made with the
 * tab cleared. Packed golem chest items are extra BlockItems for chest blocks declared in
 * AllBlocks, and register() also puts an alias on the vanilla item registry.
 */
package mod.workling;

import mod.workling.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import mod.workling.content.schematics.SchematicItem;
import mod.workling.content.electricity.connector.base.SpoolItem;
import mod.workling.content.equipment.backpack.PlayerBackpackItem;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jetpack.JetpackEngineItem;
import mod.workling.content.equipment.slimeBoots.SlimeBoots;
import mod.workling.content.equipment.symmetryWand.SymmetryWandItem;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.foundation.data.WorklingRegistrate;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * Workling's items. Entries whose own item class is not written yet are plain items.
 */
public class AllItems {

    /**
     * If AllBlocks loaded first, it left the palettes tab current on the registrate; this call
     * replaces it with the base tab for the entries below.
     */
    private static final WorklingRegistrate REGISTRATE = Workling.registrate().setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);

    public static final ItemEntry<FuelTankItem> FUEL_TANK = REGISTRATE.item("fuel_tank", FuelTankItem::new);
    /**
     * Capacity is CAPACITY times the multiplier, cast to int, which drops any fraction, so a
     * product of 2500.75 gives 2500. The advanced tank follows the same formula with
     * ADVANCED_MULTIPLIER, while FUEL_TANK uses the one-argument constructor.
     */
    public static final ItemEntry<FuelTankItem> REINFORCED_FUEL_TANK = REGISTRATE.item("reinforced_fuel_tank",
        p -> new FuelTankItem(p, (int) (FuelTankItem.CAPACITY * FuelTankItem.REINFORCED_MULTIPLIER)));
    public static final ItemEntry<FuelTankItem> ADVANCED_FUEL_TANK = REGISTRATE.item("advanced_fuel_tank",
        p -> new FuelTankItem(p, (int) (FuelTankItem.CAPACITY * FuelTankItem.ADVANCED_MULTIPLIER)));
    public static final ItemEntry<Item> ANDESITE_ALLOY = REGISTRATE.item("andesite_alloy", Item::new);
    /**
     * The andesite tools and shears are plain Items whose properties take the durability of the
     * IRON tool material; these properties carry only that durability value.
     */
    public static final ItemEntry<Item> ANDESITE_AXE = REGISTRATE.item("andesite_axe", p -> new Item(p.durability(ToolMaterial.IRON.durability())));
    public static final ItemEntry<Item> ANDESITE_COATED_SHEARS = REGISTRATE.item("andesite_coated_shears", p -> new Item(p.durability(ToolMaterial.IRON.durability())));
    public static final ItemEntry<Item> ANDESITE_HOE = REGISTRATE.item("andesite_hoe", p -> new Item(p.durability(ToolMaterial.IRON.durability())));
    public static final ItemEntry<Item> ANDESITE_PICKAXE = REGISTRATE.item("andesite_pickaxe", p -> new Item(p.durability(ToolMaterial.IRON.durability())));
    public static final ItemEntry<Item> ANDESITE_PLATED_BOAT = REGISTRATE.item("andesite_plated_boat", Item::new);
    public static final ItemEntry<Item> ANDESITE_SHOVEL = REGISTRATE.item("andesite_shovel", p -> new Item(p.durability(ToolMaterial.IRON.durability())));
    public static final ItemEntry<Item> ANDESIUM_ALLOY = REGISTRATE.item("andesium_alloy", Item::new);
    /**
     * PlayerBackpackItem takes a number and a flag: 22 and true here, 9 and false for the leather
     * backpack, 18 and false for the stocker backpack, so this is the only backpack passing true.
     */
    public static final ItemEntry<PlayerBackpackItem> ANDESIUM_BACKPACK_WITH_JETPACK = REGISTRATE.item("andesium_backpack_with_jetpack", p -> new PlayerBackpackItem(p, 22, true));
    public static final ItemEntry<Item> ANDESIUM_SHEET = REGISTRATE.item("andesium_sheet", Item::new);
    /**
     * Five engines share JetpackEngineItem and differ only by their JetpackEngine constant: BLAZE,
     * GUNPOWDER, REDSTONE, SOUL and STEAM.
     */
    public static final ItemEntry<JetpackEngineItem> BLAZE_JETPACK_ENGINE = REGISTRATE.item("blaze_jetpack_engine", p -> new JetpackEngineItem(p, JetpackEngine.BLAZE));
    public static final ItemEntry<Item> BRASS_INGOT = REGISTRATE.item("brass_ingot", Item::new);
    public static final ItemEntry<Item> BRASS_SHEET = REGISTRATE.item("brass_sheet", Item::new);
    /**
     * The copper and gold spools are both built by the one-argument SpoolItem constructor, so only
     * their registry names tell them apart.
     */
    public static final ItemEntry<SpoolItem> COPPER_SPOOL = REGISTRATE.item("copper_spool", SpoolItem::new);
    public static final ItemEntry<Item> ELECTRON_TUBE = REGISTRATE.item("electron_tube", Item::new);
    public static final ItemEntry<Item> FILTER = REGISTRATE.item("filter", Item::new);
    public static final ItemEntry<Item> GOGGLES = REGISTRATE.item("goggles", Item::new);
    public static final ItemEntry<SpoolItem> GOLD_SPOOL = REGISTRATE.item("gold_spool", SpoolItem::new);
    public static final ItemEntry<JetpackEngineItem> GUNPOWDER_JETPACK_ENGINE = REGISTRATE.item("gunpowder_jetpack_engine", p -> new JetpackEngineItem(p, JetpackEngine.GUNPOWDER));
    public static final ItemEntry<Item> IRON_SHEET = REGISTRATE.item("iron_sheet", Item::new);
    public static final ItemEntry<Item> ITEM_SCHEMATIC = REGISTRATE.item("item_schematic", Item::new);
    public static final ItemEntry<PlayerBackpackItem> LEATHER_BACKPACK = REGISTRATE.item("leather_backpack", p -> new PlayerBackpackItem(p, 9, false));
    /**
     * Each packed chest is a second BlockItem for a chest block that AllBlocks already gives a
     * block item of its own, so placing either item places the same block. The get() call runs
     * when this item is built, not at class load, so the block must already be registered by then.
     */
    public static final ItemEntry<BlockItem> PACKED_ANDESITE_GOLEM_CHEST = REGISTRATE.item("packed_andesite_golem_chest", p -> new BlockItem(AllBlocks.ANDESITE_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_BRASS_ARCHER_GOLEM_CHEST = REGISTRATE.item("packed_brass_archer_golem_chest", p -> new BlockItem(AllBlocks.BRASS_ARCHER_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_BUILDER_GOLEM_CHEST = REGISTRATE.item("packed_builder_golem_chest", p -> new BlockItem(AllBlocks.BUILDER_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_DELIVERY_GOLEM_CHEST = REGISTRATE.item("packed_delivery_golem_chest", p -> new BlockItem(AllBlocks.DELIVERY_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_FARMER_GOLEM_CHEST = REGISTRATE.item("packed_farmer_golem_chest", p -> new BlockItem(AllBlocks.FARMER_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_ICE_WARRIOR_GOLEM_CHEST = REGISTRATE.item("packed_ice_warrior_golem_chest", p -> new BlockItem(AllBlocks.ICE_WARRIOR_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_ICE_WORKER_GOLEM_CHEST = REGISTRATE.item("packed_ice_worker_golem_chest", p -> new BlockItem(AllBlocks.ICE_WORKER_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_LUMBERJACK_GOLEM_CHEST = REGISTRATE.item("packed_lumberjack_golem_chest", p -> new BlockItem(AllBlocks.LUMBERJACK_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_MINER_GOLEM_CHEST = REGISTRATE.item("packed_miner_golem_chest", p -> new BlockItem(AllBlocks.MINER_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_NAUTILUS_ABYSSAL_GOLEM_CHEST = REGISTRATE.item("packed_nautilus_abyssal_golem_chest", p -> new BlockItem(AllBlocks.NAUTILUS_ABYSSAL_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_NETHERITE_GOLEM_CHEST = REGISTRATE.item("packed_netherite_golem_chest", p -> new BlockItem(AllBlocks.NETHERITE_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_OBSIDIAN_GOLEM_CHEST = REGISTRATE.item("packed_obsidian_golem_chest", p -> new BlockItem(AllBlocks.OBSIDIAN_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_RANCHER_GOLEM_CHEST = REGISTRATE.item("packed_rancher_golem_chest", p -> new BlockItem(AllBlocks.RANCHER_GOLEM_CHEST.get(), p));
    public static final ItemEntry<BlockItem> PACKED_REDSTONE_GOLEM_CHEST = REGISTRATE.item("packed_redstone_golem_chest", p -> new BlockItem(AllBlocks.REDSTONE_GOLEM_CHEST.get(), p));
    public static final ItemEntry<Item> POWDERED_OBSIDIAN = REGISTRATE.item("powdered_obsidian", Item::new);
    public static final ItemEntry<Item> PRISMATIC_ALLOY = REGISTRATE.item("prismatic_alloy", Item::new);
    public static final ItemEntry<Item> PRISMATIC_SHEET = REGISTRATE.item("prismatic_sheet", Item::new);
    public static final ItemEntry<Item> RECORDED_ITEM_SCHEMATIC = REGISTRATE.item("recorded_item_schematic", Item::new);
    public static final ItemEntry<SchematicItem> SCHEMATIC = REGISTRATE.item("schematic", SchematicItem::new);
    public static final ItemEntry<JetpackEngineItem> REDSTONE_JETPACK_ENGINE = REGISTRATE.item("redstone_jetpack_engine", p -> new JetpackEngineItem(p, JetpackEngine.REDSTONE));
    /**
     * SlimeBoots.properties adapts the properties the registrate supplies; the item itself is a
     * plain Item.
     */
    public static final ItemEntry<Item> SLIME_BOOTS = REGISTRATE.item("slime_boots", p -> new Item(SlimeBoots.properties(p)));
    public static final ItemEntry<JetpackEngineItem> SOUL_JETPACK_ENGINE = REGISTRATE.item("soul_jetpack_engine", p -> new JetpackEngineItem(p, JetpackEngine.SOUL));
    public static final ItemEntry<JetpackEngineItem> STEAM_JETPACK_ENGINE = REGISTRATE.item("steam_jetpack_engine", p -> new JetpackEngineItem(p, JetpackEngine.STEAM));
    public static final ItemEntry<PlayerBackpackItem> STOCKER_BACKPACK = REGISTRATE.item("stocker_backpack", p -> new PlayerBackpackItem(p, 18, false));
    public static final ItemEntry<PackageItem> STOCKER_PACKAGE = REGISTRATE.item("stocker_package", PackageItem::new);
    /**
     * Registered while the base tab is current, but AllCreativeModeTabs.isHiddenFromCreativeTabs
     * removes this exact item from every tab's listing.
     */
    public static final ItemEntry<SymmetryWandItem> WAND_OF_SYMMETRY = REGISTRATE.item("wand_of_symmetry", SymmetryWandItem::new);
    /**
     * Last entry made with the base tab current; the tab icon after it is registered with the tab
     * cleared.
     */
    public static final ItemEntry<WrenchItem> WRENCH = REGISTRATE.item("wrench", WrenchItem::new);

    /** Only the base tab's icon; in no tab. */
    public static final ItemEntry<Item> TAB_ICON = REGISTRATE.setCreativeTab(null).item("tab_icon", Item::new);

    static {
        // Entries made after this class, such as the spawn eggs, go into the base tab.
        REGISTRATE.setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);
    }

    /** Loads this class, which registers every entry above; the removed milk bottle loads as a glass bottle. */
    public static void register() {
        // The alias is added to BuiltInRegistries.ITEM, mapping the id that Workling.asResource
        // builds for milk_bottle to the vanilla glass_bottle id in the minecraft namespace.
        net.minecraft.core.registries.BuiltInRegistries.ITEM.addAlias(Workling.asResource("milk_bottle"),
            net.minecraft.resources.Identifier.withDefaultNamespace("glass_bottle"));
    }
}
