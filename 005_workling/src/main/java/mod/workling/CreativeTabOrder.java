/*
 * Assigns each item a rank from its registry path and reorders a creative-tab item list by that
 * rank. rank tests the RULES patterns in order and takes the index of the first full match. An id
 * that no rule names gets the last rank if the DECOR pattern or the palettes-tab block set claims
 * it, and UNNAMED otherwise. The palettes set is built once on demand from the registrate's blocks
 * and then cached. sort applies rank through a stable sort, so items keep their gathered order
 * within each rank.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import mod.workling.foundation.data.WorklingRegistrate;

import net.createmod.catnip.api.registry.RegisteredObjectsHelper;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Sorts the Workling creative tab into {@link #RULES categories} matched against item ids.
 */
public final class CreativeTabOrder {

	private CreativeTabOrder() {}

	/** Ordered categories; the first pattern that matches an item's id wins. */
	private static final List<Pattern> RULES = List.of(
		p("creative_.*"),
		p("hand_crank|water_wheel|large_water_wheel|huge_water_wheel|windmill_bearing|steam_engine|steam_whistle"
			+ "|steam_whistle_extension|electric_motor|alternator|servo_motor|modular_accumulator|tesla_coil"),
		p("millstone|crushing_wheel|andesite_crushing_wheel|encased_fan|mechanical_press|mechanical_mixer|basin|empty_blaze_burner|blaze_burner|liquid_blaze_burner|lit_blaze_burner|deployer"
			+ "|mechanical_saw|mechanical_drill|mechanical_harvester|mechanical_plough|mechanical_crafter"
			+ "|rolling_mill|advanced_forge"
			+ "|spout|item_drain|nozzle"),
		p("fluid_pipe|encased_fluid_pipe|glass_fluid_pipe|smart_fluid_pipe|fluid_valve|mechanical_pump"
			+ "|shaft_pump|electric_pump|fluid_tank|hose_pulley|portable_fluid_interface|.*_valve_handle|valve_handle"),
		p("depot|chute|smart_chute|.*_funnel|.*_belt_funnel|.*_tunnel|item_vault|reinforced_item_vault"
			+ "|item_hatch|packager|repackager|package_frogport|stock_link|stock_ticker|redstone_requester"
			+ "|factory_gauge|elevator_pulley|elevator_contact|portable_storage_interface|portable_energy_interface"
			+ "|content_observer|stockpile_switch"),
		p("mechanical_bearing|clockwork_bearing|mechanical_piston|sticky_mechanical_piston|piston_extension_pole"
			+ "|mechanical_piston_head|gantry_carriage|rope_pulley|pulley_magnet|rope|cart_assembler"
			+ "|minecart_anchor|minecart_coupling|linear_chassis|secondary_linear_chassis|radial_chassis"
			+ "|sticker|super_glue|contraption_controls|sail_frame|.*_sail|turntable|schematic_table"),
		p("speedometer|stressometer|display_link|display_board|nixie_tube|.*_nixie_tube"
			+ "|redstone_link|analog_lever|redstone_contact|redstone_relay"
			+ "|powered_latch|powered_toggle_latch|pulse_repeater|pulse_extender|pulse_timer"
			+ "|linked_controller|lectern_controller|desk_bell|peculiar_bell|haunted_bell"),
		p(".*golem.*|.*_revival_pumpkin"),
		p("shaft|.*_shaft|powered_shaft|gantry_shaft|metal_girder_encased_shaft"),
		p("cogwheel|large_cogwheel|.*_encased_cogwheel|.*_encased_large_cogwheel"),
		p("gearbox|vertical_gearbox|clutch|gearshift|sequenced_gearshift|rotation_speed_controller"),
		p("belt_connector|.*_belt_connector|belt"),
		p("encased_chain_drive|adjustable_chain_gearshift|chain_conveyor"),
		p("connector|large_connector|small_light_connector|.*_spool|spool"),
		p(".*_casing"),
		p("precision_mechanism|electron_tube|propeller|whisk|brass_hand|capacitor|transmitter|crafter_slot_cover"
			+ "|advanced_forge_part|.*_sheet|.*_rod|.*_wire|sand_paper|red_sand_paper|diamond_grit_sandpaper"
			+ "|cardboard|pulp|leather_strips|incomplete_.*"),
		p(".*_ore|raw_.*|crushed_raw_.*"),
		p(".*_ingot|.*_nugget|.*_alloy|.*_alloy_block|zinc_block|brass_block|electrum_block|shadow_steel|shadow_steel_block"
			+ "|refined_radiance|refined_radiance_block|rose_quartz|polished_rose_quartz|rose_quartz_block"
			+ "|diamond_grit|diamond_powder_block|lapis_powder|lapis_powder_block"
			+ "|powdered_obsidian|obsidian_dust_block|cinder_flour|wheat_flour|experience_nugget|experience_block"
			+ "|biomass|biomass_pellet|biomass_pellet_block|tree_fertilizer"),
		p(".*_bucket|additive|bioethanol|honey|liquid_.*|molten_blaze|seed_oil"
			+ "|soul_essence|void_essence|chocolate"),
		p(".*_sword|.*_spear|.*_axe|.*_pickaxe|.*_shovel|.*_hoe"
			+ "|.*_helmet|.*_chestplate|.*_leggings|.*_boots|.*_shears|shears"),
		p("wrench|goggles|wand_of_symmetry|clipboard|filter|attribute_filter"
			+ "|package_filter|empty_schematic|schematic_and_quill|item_schematic"
			+ "|crafting_blueprint|package|stocker_package|shopping_list"),
		p(".*_backpack"),
		p("jetpack|andesium_backpack_with_jetpack|.*_jetpack_engine|fuel_tank"
		  + "|reinforced_fuel_tank|advanced_fuel_tank|jetpack_turbine|jetpack_chassis"),
		p("bar_of_chocolate|chocolate_glazed_berries|honeyed_apple|sweet_roll|builders_tea"
			+ "|dough|cake_base|cake_base_baked|chocolate_cake|honey_cake|blaze_cake_base|blaze_cake"),
		// everything else
		p(".*"));

	/**
	 * Index 7 is the golem and revival pumpkin rule, so items that fall through every rule and are
	 * not decoration share that rank and mix with golem items in their gathered order.
	 */
	private static final int UNNAMED = 7; // rank for items no category names
	/**
	 * Index of the final catch-all ".*" rule, 24 with the 25 rules above; rank never tests that
	 * rule and uses the index only as the decoration rank.
	 */
	private static final int DECORATION = RULES.size() - 1;
	/**
	 * Checked only after every named rule has failed. andesite_casing therefore still ranks with
	 * casings (14) and andesite_alloy with materials (17), while polished_cut_limestone matches no
	 * rule, lands here and ranks 24.
	 */
	private static final Pattern DECOR = p(
		".*_window|.*_window_pane|.*glass.*|.*_bars|.*_door|.*_trapdoor|.*_ladder"
			+ "|.*_scaffolding|.*_table_cloth|.*_seat|placard|.*_bracket|metal_girder"
			+ "|rose_quartz_lamp|.*rose_quartz_tiles|.*copper_shingle.*|.*copper_tile.*"
			+ "|.*_iron_block|.*_iron_road.*|.*_fence|.*_corral_gate|workling_bed"
			+ "|.*cardboard_block|.*_pillar|.*_torch|.*_wall_torch"
			+ "|andesite_.*|copycat_.*|asurine|crimsite|limestone|ochrum|scorchia|scoria|veridium"
			+ "|layered_.*|cut_.*|polished_cut_.*|small_.*_brick.*|.*_iron_window.*|tiled_glass.*");

	/**
	 * Each pattern is compiled once at class initialization and used with matches(), which
	 * requires the whole id to fit one alternative.
	 */
	private static Pattern p(String regex) {
		return Pattern.compile(regex);
	}

	/** Category index of an item; lower ranks sort first. */
	public static int rank(Item item) {
		// Only the path is matched, so the namespace of the item's id plays no part in its rank.
		var id = RegisteredObjectsHelper.getKeyOrThrow(item).getPath();
		// Stops before DECORATION, so the catch-all rule never runs. For example, encased_fan
		// fails rules 0 and 1 and returns 2 at the processing rule.
		for (var i = 0; i < DECORATION; i++)
			if (RULES.get(i).matcher(id).matches())
				return i;
		// decor and palette blocks sink to the end
		return DECOR.matcher(id).matches() || buildingBlocks().contains(item) ? DECORATION : UNNAMED;
	}

	/** Items of our blocks placed in the palettes tab, computed lazily. */
	private static volatile Set<Item> buildingBlocks;

	/**
	 * The volatile field is read once into a local, so the null check and the return see the same
	 * set.
	 */
	private static Set<Item> buildingBlocks() {
		var blocks = buildingBlocks;
		if (blocks == null) {
			// The set is filled completely before it is written to the field, so no thread sees it
			// half built; concurrent first calls may each build their own set.
			blocks = new HashSet<>();
			// Each registrate block that isInCreativeTab reports for the palettes tab contributes
			// its item form. The set is never rebuilt, so it reflects the blocks present at the
			// first call.
			for (RegistryEntry<Block, Block> block : Workling.registrate().getAll(Registries.BLOCK))
				if (WorklingRegistrate.isInCreativeTab(block, AllCreativeModeTabs.PALETTES_CREATIVE_TAB))
					blocks.add(block.get().asItem());
			buildingBlocks = blocks;
		}
		return blocks;
	}

	/** Reorder the gathered items in place, keeping the stable order inside each group. */
	public static void sort(List<Item> items) {
		// Works on a copy and writes the result back into the same list, so holders of that list
		// see the new order; the list must support clear and addAll.
		var sorted = new ArrayList<>(items);
		// List.sort is stable, so items of equal rank keep their gathered order. rank, with its
		// regex matching, is evaluated again for both items on every comparison.
		sorted.sort(Comparator.comparingInt(CreativeTabOrder::rank));
		items.clear();
		items.addAll(sorted);
	}

}
