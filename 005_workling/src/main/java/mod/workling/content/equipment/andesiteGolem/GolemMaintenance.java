package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What keeps a golem supplied, per worker kind: the global repair materials plus the kind's own
 * items, and what its second equipment slot takes.
 */
public final class GolemMaintenance {
    private GolemMaintenance() {}

    /** Repair materials shared by every kind. */
    private static final List<String> GLOBAL_REPAIR = List.of(
            "workling:zinc_ingot", "minecraft:copper_ingot", "minecraft:iron_ingot",
            "workling:andesite_alloy", "minecraft:gold_ingot", "minecraft:netherite_ingot");

    /**
     * Duplicates keep their first position, so the global materials always come first.
     * supplies("minecraft:iron_ingot", "x") yields the six globals followed by "x".
     */
    private static List<String> supplies(String... extra) {
        ArrayList<String> items = new ArrayList<>(GLOBAL_REPAIR);
        for (String item : extra) if (!items.contains(item)) items.add(item);
        return List.copyOf(items);
    }

    /** kind -> items it uses (the global repair materials first, then its own extras). */
    public static final Map<String, List<String>> ITEMS = Map.ofEntries(
            Map.entry("andesite", supplies("minecraft:glass_bottle", "minecraft:bone_meal")),
            Map.entry("farmer", supplies(
                    "workling:andesite_hoe", "workling:andesite_shovel",
                    "minecraft:bone_meal", "minecraft:water_bucket")),
            Map.entry("lumberjack", supplies("workling:andesite_axe", "workling:andesite_shovel", "minecraft:bone_meal")),
            Map.entry("rancher", supplies(
                    "minecraft:bucket", "minecraft:glass_bottle", "workling:andesite_coated_shears",
                    "minecraft:hay_block", "minecraft:bowl", "minecraft:brush", "minecraft:saddle")),
            Map.entry("miner", supplies("workling:andesite_pickaxe", "workling:andesite_shovel")),
            Map.entry("netherite", supplies("minecraft:ancient_debris")),
            Map.entry("obsidian", supplies("workling:powdered_obsidian")),
            Map.entry("redstone", supplies("minecraft:redstone")),
            Map.entry("nautilus_abyssal", supplies()),
            Map.entry("brass_archer", supplies("minecraft:arrow", "minecraft:spectral_arrow", "minecraft:tipped_arrow", "workling:brass_ingot")),
            Map.entry("ice_worker", supplies("workling:andesite_pickaxe")),
            Map.entry("ice_warrior", supplies("minecraft:snowball", "minecraft:blue_ice")),
            Map.entry("delivery", supplies("workling:brass_ingot")),
            Map.entry("builder", supplies("workling:andesite_pickaxe", "workling:andesite_axe",
                    "workling:andesite_shovel", "workling:andesite_scaffolding", "minecraft:gunpowder")));

    public enum Slot2 { TOOL, WEAPON, BACKPACK, GUNPOWDER, DISABLED }

    /** What second equipment slot a kind offers: its job tool, a closed weapon slot, a backpack
     *  slot, or none. */
    public static Slot2 slot2(String kind) {
        // Kinds with a job tool get TOOL before the switch runs, so listing them in a case would
        // have no effect.
        if (JOB_TOOLS.containsKey(kind)) return Slot2.TOOL;
        return switch (kind) {
            // Weapon kinds report a slot, but slot2Closed and slot2Accepts keep the player out of
            // it.
            case "netherite", "obsidian", "brass_archer", "nautilus_abyssal", "ice_warrior" -> Slot2.WEAPON;
            case "redstone", "delivery" -> Slot2.BACKPACK;
            case "builder" -> Slot2.DISABLED;
            default -> Slot2.DISABLED;
        };
    }

    /** Whether {@code itemId} may be slotted into the kind's second slot. */
    public static boolean slot2Accepts(String kind, String itemId) {
        return switch (slot2(kind)) {
            // Only the exact tool id fits. Miner and ice_worker both take the andesite pickaxe.
            case TOOL -> itemId.equals(JOB_TOOLS.get(kind));
            case BACKPACK -> itemId.equals(STOCKER_BACKPACK);
            case GUNPOWDER -> itemId.equals(GUNPOWDER);
            // WEAPON and DISABLED slots accept nothing.
            default -> false;
        };
    }

    /** Whether the kind's second slot is closed to the player (weapon or disabled). */
    public static boolean slot2Closed(String kind) {
        Slot2 s = slot2(kind);
        return s == Slot2.WEAPON || s == Slot2.DISABLED;
    }

    /** Slot occupancy cap: gunpowder stacks, everything else holds one piece of gear. */
    public static int slot2MaxStack(String kind) {
        // 64 for a gunpowder stack, otherwise a single piece of gear.
        return slot2(kind) == Slot2.GUNPOWDER ? 64 : 1;
    }

    /** Only the Delivery Golem has an accessory slot (for its boat). */
    public static boolean hasAccessorySlot(String kind) {
        return "delivery".equals(kind);
    }

    public static final String STOCKER_BACKPACK = "workling:stocker_backpack";
    public static final String ANDESITE_PLATED_BOAT = "workling:andesite_plated_boat";

    /** Whether {@code stack} is the only boat a Delivery Golem may take to sea. */
    public static boolean accessoryAccepts(String kind, ItemStack stack) {
        // Compares the registry id as a string. An empty stack is rejected before the lookup.
        return hasAccessorySlot(kind) && !stack.isEmpty()
                && ANDESITE_PLATED_BOAT.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public static final String GUNPOWDER = "minecraft:gunpowder";
    
    /** Maps each job to its equipped tool. */
    public static final Map<String, String> JOB_TOOLS = Map.of(
            "farmer", "workling:andesite_hoe",
            "lumberjack", "workling:andesite_axe",
            "miner", "workling:andesite_pickaxe",
            "rancher", "workling:andesite_coated_shears",
            "ice_worker", "workling:andesite_pickaxe"
    );

    /** Whether a kind uses a given item. */
    public static boolean uses(String kind, String itemId) {
        // An unknown kind has no list and uses nothing.
        return ITEMS.getOrDefault(kind, List.of()).contains(itemId);
    }

    /** Whether an item is among the global repair materials. */
    public static boolean isGlobalRepair(String itemId) {
        return GLOBAL_REPAIR.contains(itemId);
    }

    /** Whether any kind uses an item. */
    public static boolean anyUses(String itemId) {
        // True for every global repair material, because every list starts with them.
        return ITEMS.values().stream().anyMatch(list -> list.contains(itemId));
    }

    /** The kinds that have an item list. */
    public static Set<String> kinds() {
        // The returned set comes from an immutable map.
        return ITEMS.keySet();
    }

    /** The kind's job tool, or null when it has none. */
    @Nullable
    public static String jobTool(String kind) {
        // Null for kinds without a job tool, including weapon and backpack kinds.
        return JOB_TOOLS.get(kind);
    }
}
