/*
 * Declares every Workling block as a static field, each registered by name through the registrate
 * with a factory that builds the block from its properties, so loading the class through the empty
 * register() makes every registration. Static initializers run in source order, and the creative
 * tab made current on the registrate applies to entries registered after it. Everything down to
 * the seat and wooden shaft maps therefore goes to the base tab, and the static block then
 * switches to the palettes tab for the road slabs. Blocks that need another entry, such as the
 * funnels or the packager link, get a BlockEntry or a method reference rather than a built object.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.EnumMap;
import java.util.Map;

import mod.workling.api.stress.BlockStressValues;
import mod.workling.content.contraptions.actors.seat.SeatBlock;
import mod.workling.content.electricity.ElectricBlock;
import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlock;
import mod.workling.content.electricity.connector.base.AbstractConnectorBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteCorralGateBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlock;
import mod.workling.content.equipment.andesiteGolem.BuilderScaffoldBlock;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlock;
import mod.workling.content.equipment.golemRevival.GolemRevivalPumpkinBlock;
import mod.workling.content.equipment.golemTorch.GolemTorchBlock;
import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;
import mod.workling.content.equipment.iceGolem.IceWarriorGolemChestBlock;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlock;
import mod.workling.content.equipment.obsidianGolem.ObsidianGolemChestBlock;
import mod.workling.content.equipment.redstoneGolem.GolemSignalBlock;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlock;
import mod.workling.content.fluids.pipes.FluidPipeBlock;
import mod.workling.content.kinetics.crusher.CrushingWheelControllerBlock;
import mod.workling.content.kinetics.motor.CreativeMotorBlock;
import mod.workling.content.kinetics.saw.SawBlock;
import mod.workling.content.kinetics.simpleRelays.ShaftBlock;
import mod.workling.content.kinetics.simpleRelays.encased.EncasedShaftBlock;
import mod.workling.content.kinetics.waterwheel.LargeWaterWheelBlock;
import mod.workling.content.kinetics.waterwheel.WaterWheelStructuralBlock;
import mod.workling.content.logistics.chute.ChuteBlock;
import mod.workling.content.logistics.chute.ChuteItem;
import mod.workling.content.logistics.chute.SmartChuteBlock;
import mod.workling.content.logistics.funnel.BeltFunnelBlock;
import mod.workling.content.logistics.funnel.FunnelBlock;
import mod.workling.content.logistics.packagePort.frogport.FrogportBlock;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.content.logistics.stockTicker.StockTickerBlock;
import mod.workling.content.logistics.tunnel.BeltTunnelBlock;
import mod.workling.content.logistics.vault.ItemVaultBlock;
import mod.workling.content.processing.basin.BasinBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import mod.workling.foundation.data.WorklingRegistrate;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;

/**
 * Workling's blocks, each with its block item. Entries whose own block class is not written yet
 * are plain blocks.
 */
public class AllBlocks {

    /**
     * The tab chosen here is kept by the registrate and applies to each entry registered after it,
     * so moving a field above or below the static block further down changes the tab that entry
     * appears in.
     */
    private static final WorklingRegistrate REGISTRATE = Workling.registrate().setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);

    /**
     * Nine chest kinds, from andesite through ice worker, share AndesiteGolemChestBlock and differ
     * only by registry name; the netherite, obsidian, redstone, brass archer and ice warrior
     * chests each have a class of their own.
     */
    public static final BlockEntry<AndesiteGolemChestBlock> ANDESITE_GOLEM_CHEST = REGISTRATE.block("andesite_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> FARMER_GOLEM_CHEST = REGISTRATE.block("farmer_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> LUMBERJACK_GOLEM_CHEST = REGISTRATE.block("lumberjack_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> MINER_GOLEM_CHEST = REGISTRATE.block("miner_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> RANCHER_GOLEM_CHEST = REGISTRATE.block("rancher_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> BUILDER_GOLEM_CHEST = REGISTRATE.block("builder_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> NAUTILUS_ABYSSAL_GOLEM_CHEST = REGISTRATE.block("nautilus_abyssal_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> DELIVERY_GOLEM_CHEST = REGISTRATE.block("delivery_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<AndesiteGolemChestBlock> ICE_WORKER_GOLEM_CHEST = REGISTRATE.block("ice_worker_golem_chest", AndesiteGolemChestBlock::new);
    public static final BlockEntry<NetheriteGolemChestBlock> NETHERITE_GOLEM_CHEST = REGISTRATE.block("netherite_golem_chest", NetheriteGolemChestBlock::new);
    public static final BlockEntry<ObsidianGolemChestBlock> OBSIDIAN_GOLEM_CHEST = REGISTRATE.block("obsidian_golem_chest", ObsidianGolemChestBlock::new);
    public static final BlockEntry<RedstoneGolemChestBlock> REDSTONE_GOLEM_CHEST = REGISTRATE.block("redstone_golem_chest", RedstoneGolemChestBlock::new);
    public static final BlockEntry<BrassArcherGolemChestBlock> BRASS_ARCHER_GOLEM_CHEST = REGISTRATE.block("brass_archer_golem_chest", BrassArcherGolemChestBlock::new);
    public static final BlockEntry<IceWarriorGolemChestBlock> ICE_WARRIOR_GOLEM_CHEST = REGISTRATE.block("ice_warrior_golem_chest", IceWarriorGolemChestBlock::new);
    /**
     * ElectricBlock takes a boolean flag: the alternator and the electric motor pass false, and
     * SERVO_MOTOR further down is the only entry that passes true.
     */
    public static final BlockEntry<ElectricBlock> ALTERNATOR = REGISTRATE.block("alternator", p -> new ElectricBlock(p, false));
    public static final BlockEntry<Block> ANDESITE_ALLOY_BLOCK = REGISTRATE.block("andesite_alloy_block", Block::new);
    public static final BlockEntry<AndesiteCorralGateBlock> ANDESITE_CORRAL_GATE = REGISTRATE.block("andesite_corral_gate", AndesiteCorralGateBlock::new);
    public static final BlockEntry<Block> ANDESITE_CASING = REGISTRATE.block("andesite_casing", Block::new);
    public static final BlockEntry<Block> ANDESITE_CRUSHING_WHEEL = REGISTRATE.block("andesite_crushing_wheel", Block::new);
    public static final BlockEntry<EncasedShaftBlock> ANDESITE_ENCASED_SHAFT = REGISTRATE.block("andesite_encased_shaft", EncasedShaftBlock::new);
    public static final BlockEntry<AndesiteFenceBlock> ANDESITE_FENCE = REGISTRATE.block("andesite_fence", AndesiteFenceBlock::new);
    /**
     * The belt funnel and the funnel each receive the other's BlockEntry rather than its block,
     * which breaks the cycle, since neither block has to exist when the other is built.
     * ANDESITE_FUNNEL is declared on the next line, so the lambda names it
     * AllBlocks.ANDESITE_FUNNEL; a simple-name forward reference inside a field initializer's
     * lambda does not compile. The lambda runs when the registrate builds the block, after class
     * initialization has set both fields.
     */
    public static final BlockEntry<BeltFunnelBlock> ANDESITE_BELT_FUNNEL = REGISTRATE.block("andesite_belt_funnel", p -> new BeltFunnelBlock(p, AllBlocks.ANDESITE_FUNNEL));
    public static final BlockEntry<FunnelBlock> ANDESITE_FUNNEL = REGISTRATE.block("andesite_funnel", p -> new FunnelBlock(p, AllBlocks.ANDESITE_BELT_FUNNEL));
    public static final BlockEntry<Block> ANDESITE_SCAFFOLD = REGISTRATE.block("andesite_scaffold", Block::new);
    public static final BlockEntry<BeltTunnelBlock> ANDESITE_TUNNEL = REGISTRATE.block("andesite_tunnel", BeltTunnelBlock::new);
    public static final BlockEntry<BasinBlock> BASIN = REGISTRATE.block("basin", BasinBlock::new);
    public static final BlockEntry<BlazeBurnerBlock> BLAZE_BURNER = REGISTRATE.block("blaze_burner", BlazeBurnerBlock::new);
    /**
     * The brass pair is wired the same way as the andesite pair; each funnel must be handed the
     * belt funnel of its own material, and each belt funnel the funnel of its own material.
     */
    public static final BlockEntry<BeltFunnelBlock> BRASS_BELT_FUNNEL = REGISTRATE.block("brass_belt_funnel", p -> new BeltFunnelBlock(p, AllBlocks.BRASS_FUNNEL));
    public static final BlockEntry<FunnelBlock> BRASS_FUNNEL = REGISTRATE.block("brass_funnel", p -> new FunnelBlock(p, AllBlocks.BRASS_BELT_FUNNEL));
    public static final BlockEntry<BeltTunnelBlock> BRASS_TUNNEL = REGISTRATE.block("brass_tunnel", BeltTunnelBlock::new);
    public static final BlockEntry<Block> BUILDER_GOLEM_CONSTRUCTION_BLOCK = REGISTRATE.block("builder_golem_construction_block", Block::new);
    public static final BlockEntry<GolemRevivalPumpkinBlock> BUILDER_REVIVAL_PUMPKIN = REGISTRATE.block("builder_revival_pumpkin", GolemRevivalPumpkinBlock::new);
    public static final BlockEntry<BuilderScaffoldBlock> BUILDER_SCAFFOLD = REGISTRATE.block("builder_scaffold", BuilderScaffoldBlock::new);
    /**
     * ChuteItem takes the place of the default block item here; the smart chute further down uses
     * the same item class.
     */
    public static final BlockEntry<ChuteBlock> CHUTE = REGISTRATE.block("chute", ChuteBlock::new, ChuteItem::new);
    public static final BlockEntry<Block> CLIPBOARD = REGISTRATE.block("clipboard", Block::new);
    public static final BlockEntry<Block> COGWHEEL = REGISTRATE.block("cogwheel", Block::new);
    public static final BlockEntry<CreativeMotorBlock> CREATIVE_MOTOR = REGISTRATE.block("creative_motor", CreativeMotorBlock::new);
    public static final BlockEntry<Block> CRUSHING_WHEEL = REGISTRATE.block("crushing_wheel", Block::new);
    public static final BlockEntry<CrushingWheelControllerBlock> CRUSHING_WHEEL_CONTROLLER = REGISTRATE.block("crushing_wheel_controller", CrushingWheelControllerBlock::new);
    public static final BlockEntry<Block> DEPLOYER = REGISTRATE.block("deployer", Block::new);
    public static final BlockEntry<ElectricBlock> ELECTRIC_MOTOR = REGISTRATE.block("electric_motor", p -> new ElectricBlock(p, false));
    public static final BlockEntry<FluidPipeBlock> FLUID_PIPE = REGISTRATE.block("fluid_pipe", FluidPipeBlock::new);
    public static final BlockEntry<GolemSignalBlock> GOLEM_SIGNAL = REGISTRATE.block("golem_signal", GolemSignalBlock::new);
    /**
     * The asurine torch's item is a LinkedAsurineTorchItem, whose TUNED_CHEST component
     * AllDataComponents registers, while the crimsite torch keeps the default block item; both
     * torches share GolemTorchBlock and differ by Kind.
     */
    public static final BlockEntry<GolemTorchBlock> ASURINE_GOLEM_TORCH = REGISTRATE.block("asurine_golem_torch",
            p -> new GolemTorchBlock(p, GolemTorchBlock.Kind.ASURINE), LinkedAsurineTorchItem::new);
    public static final BlockEntry<GolemTorchBlock> CRIMSITE_GOLEM_TORCH = REGISTRATE.block("crimsite_golem_torch",
            p -> new GolemTorchBlock(p, GolemTorchBlock.Kind.CRIMSITE));
    /**
     * setGenerator is called on the newly built block and its result is what the registrate
     * registers, so the generator values are set inside the factory. The huge wheel passes 2 to
     * LargeWaterWheelBlock and 512, 2 to setGenerator; LARGE_WATER_WHEEL passes 1 and 128, 4.
     */
    public static final BlockEntry<LargeWaterWheelBlock> HUGE_WATER_WHEEL = REGISTRATE.block("huge_water_wheel",
        p -> BlockStressValues.setGenerator(new LargeWaterWheelBlock(p, 2), 512, 2));
    public static final BlockEntry<Block> ICE_WARRIOR_GOLEM_CONSTRUCTION_BLOCK = REGISTRATE.block("ice_warrior_golem_construction_block", Block::new);
    public static final BlockEntry<GolemRevivalPumpkinBlock> ICE_WARRIOR_REVIVAL_PUMPKIN = REGISTRATE.block("ice_warrior_revival_pumpkin", GolemRevivalPumpkinBlock::new);
    public static final BlockEntry<Block> ICE_WORKER_GOLEM_CONSTRUCTION_BLOCK = REGISTRATE.block("ice_worker_golem_construction_block", Block::new);
    public static final BlockEntry<GolemRevivalPumpkinBlock> ICE_WORKER_REVIVAL_PUMPKIN = REGISTRATE.block("ice_worker_revival_pumpkin", GolemRevivalPumpkinBlock::new);
    public static final BlockEntry<Block> LARGE_COGWHEEL = REGISTRATE.block("large_cogwheel", Block::new);
    /**
     * The large and small connectors are built by the same AbstractConnectorBlock constructor and
     * differ only by registry name.
     */
    public static final BlockEntry<AbstractConnectorBlock> LARGE_CONNECTOR = REGISTRATE.block("large_connector", AbstractConnectorBlock::new);
    public static final BlockEntry<LargeWaterWheelBlock> LARGE_WATER_WHEEL = REGISTRATE.block("large_water_wheel",
        p -> BlockStressValues.setGenerator(new LargeWaterWheelBlock(p, 1), 128, 4));
    public static final BlockEntry<LiquidBlazeBurnerBlock> LIQUID_BLAZE_BURNER = REGISTRATE.block("liquid_blaze_burner", LiquidBlazeBurnerBlock::new);
    public static final BlockEntry<Block> MECHANICAL_PUMP = REGISTRATE.block("mechanical_pump", Block::new);
    public static final BlockEntry<SawBlock> MECHANICAL_SAW = REGISTRATE.block("mechanical_saw", SawBlock::new);
    public static final BlockEntry<FrogportBlock> PACKAGE_FROGPORT = REGISTRATE.block("package_frogport", FrogportBlock::new);
    /**
     * The block entity type goes in as a method reference, so AllBlockEntityTypes.PACKAGER_LINK is
     * read only when the block calls it. LogisticallyLinkedBlockItem takes the place of the
     * default block item.
     */
    public static final BlockEntry<PackagerLinkBlock> PACKAGER_LINK = REGISTRATE.block("packager_link",
            p -> new PackagerLinkBlock(p, AllBlockEntityTypes.PACKAGER_LINK::get), LogisticallyLinkedBlockItem::new);
    public static final BlockEntry<ItemVaultBlock> REINFORCED_ITEM_VAULT = REGISTRATE.block("reinforced_item_vault", ItemVaultBlock::new);
    public static final BlockEntry<Block> SCHEMATIC_TABLE = REGISTRATE.block("schematic_table", Block::new);
    public static final BlockEntry<ElectricBlock> SERVO_MOTOR = REGISTRATE.block("servo_motor", p -> new ElectricBlock(p, true));
    public static final BlockEntry<ShaftBlock> SHAFT = REGISTRATE.block("shaft", ShaftBlock::new);
    public static final BlockEntry<Block> SHAFT_PUMP = REGISTRATE.block("shaft_pump", Block::new);
    public static final BlockEntry<AbstractConnectorBlock> SMALL_CONNECTOR = REGISTRATE.block("small_connector", AbstractConnectorBlock::new);
    public static final BlockEntry<SmartChuteBlock> SMART_CHUTE = REGISTRATE.block("smart_chute", SmartChuteBlock::new, ChuteItem::new);
    public static final BlockEntry<StockTickerBlock> STOCK_TICKER = REGISTRATE.block("stock_ticker", StockTickerBlock::new);
    /**
     * The plain water wheel has no block class of its own, yet still goes through setGenerator,
     * with 32 and 8.
     */
    public static final BlockEntry<Block> WATER_WHEEL = REGISTRATE.block("water_wheel", p -> BlockStressValues.setGenerator(new Block(p), 32, 8));
    public static final BlockEntry<WaterWheelStructuralBlock> WATER_WHEEL_STRUCTURAL = REGISTRATE.block("water_wheel_structural", WaterWheelStructuralBlock::new);

    /**
     * Initialized before the static block below, so all sixteen seats land in the base tab. The
     * map is an EnumMap, so iterating it follows the colors' declaration order.
     */
    public static final Map<DyeColor, BlockEntry<SeatBlock>> SEATS = seats();
    /** The wooden shafts, {@code <wood>_shaft}, that the wooden shaft recipe gives. */
    public static final Map<AndesiteFenceBlock.Wood, BlockEntry<ShaftBlock>> WOODEN_SHAFTS = woodenShafts();

    static {
        // From here on the registrate puts new entries in the palettes tab. This lasts until other
        // code sets a tab again, as AllFluids and AllItems do when they load.
        REGISTRATE.setCreativeTab(AllCreativeModeTabs.PALETTES_CREATIVE_TAB);
    }

    /**
     * Declared after the static block, so both slabs go to the palettes tab; moving them above it
     * would put them in the base tab.
     */
    public static final BlockEntry<SlabBlock> INDUSTRIAL_IRON_ROAD_SLAB = REGISTRATE.block("industrial_iron_road_slab", SlabBlock::new);
    public static final BlockEntry<SlabBlock> WEATHERED_IRON_ROAD_SLAB = REGISTRATE.block("weathered_iron_road_slab", SlabBlock::new);

    /**
     * Registers one SeatBlock per dye color, named from the color's serialized name, so RED gives
     * red_seat, and maps each color to its BlockEntry.
     */
    private static Map<DyeColor, BlockEntry<SeatBlock>> seats() {
        Map<DyeColor, BlockEntry<SeatBlock>> seats = new EnumMap<>(DyeColor.class);
        // DyeColor.values() yields each color exactly once, so every color gets a seat and no seat
        // name repeats.
        for (DyeColor color : DyeColor.values())
            seats.put(color, REGISTRATE.block(color.getSerializedName() + "_seat", SeatBlock::new));
        return seats;
    }

    /**
     * Follows the same pattern as seats(): one ShaftBlock per AndesiteFenceBlock.Wood constant,
     * named after the constant's serialized name plus _shaft, collected in an EnumMap keyed by
     * that constant.
     */
    private static Map<AndesiteFenceBlock.Wood, BlockEntry<ShaftBlock>> woodenShafts() {
        Map<AndesiteFenceBlock.Wood, BlockEntry<ShaftBlock>> shafts = new EnumMap<>(AndesiteFenceBlock.Wood.class);
        for (AndesiteFenceBlock.Wood wood : AndesiteFenceBlock.Wood.values())
            shafts.put(wood, REGISTRATE.block(wood.getSerializedName() + "_shaft", ShaftBlock::new));
        return shafts;
    }

    /** Loads this class, which registers every entry above. */
    public static void register() {}
}
