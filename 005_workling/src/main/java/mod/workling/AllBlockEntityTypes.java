/*
 * Declares the mod's block entity types through the shared registrate, each entry tying an id, a
 * factory and the blocks that may carry that block entity. The entries are built as static fields
 * when the class first loads, which calling register() forces. Each factory reads its own entry's
 * type with get() only when a block entity is created, after registration.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.BlockEntityEntry;

import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlockEntity;
import mod.workling.content.electricity.connector.base.ConnectorBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.equipment.iceGolem.IceWarriorGolemChestBlockEntity;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlockEntity;
import mod.workling.content.equipment.obsidianGolem.ObsidianGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import mod.workling.content.kinetics.motor.CreativeMotorBlockEntity;
import mod.workling.content.kinetics.saw.SawBlockEntity;
import mod.workling.content.kinetics.waterwheel.WaterWheelBlockEntity;
import mod.workling.content.logistics.chute.ChuteBlockEntity;
import mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;
import mod.workling.content.logistics.stockTicker.StockTickerBlockEntity;
import mod.workling.content.logistics.vault.ReinforcedItemVaultBlockEntity;
import mod.workling.content.processing.basin.BasinBlockEntity;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;
import mod.workling.foundation.data.WorklingRegistrate;

public class AllBlockEntityTypes {

    /**
     * Every entry uses this one registrate; it must stay the first field, since static fields
     * initialise in order and the entries below call it.
     */
    private static final WorklingRegistrate REGISTRATE = Workling.registrate();

    // Every worker chest shares this type, the ice worker's included.
    public static final BlockEntityEntry<AndesiteGolemChestBlockEntity> ANDESITE_GOLEM_CHEST = REGISTRATE.blockEntity("andesite_golem_chest",
        (pos, state) -> new AndesiteGolemChestBlockEntity(AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get(), pos, state),
        AllBlocks.ANDESITE_GOLEM_CHEST, AllBlocks.FARMER_GOLEM_CHEST, AllBlocks.LUMBERJACK_GOLEM_CHEST, AllBlocks.MINER_GOLEM_CHEST,
        AllBlocks.RANCHER_GOLEM_CHEST, AllBlocks.BUILDER_GOLEM_CHEST, AllBlocks.NAUTILUS_ABYSSAL_GOLEM_CHEST, AllBlocks.DELIVERY_GOLEM_CHEST,
        AllBlocks.ICE_WORKER_GOLEM_CHEST);
    /**
     * The brass archer chest has its own type, apart from the shared worker chest type above.
     */
    public static final BlockEntityEntry<BrassArcherGolemChestBlockEntity> BRASS_ARCHER_GOLEM_CHEST = REGISTRATE.blockEntity("brass_archer_golem_chest",
        (pos, state) -> new BrassArcherGolemChestBlockEntity(AllBlockEntityTypes.BRASS_ARCHER_GOLEM_CHEST.get(), pos, state),
        AllBlocks.BRASS_ARCHER_GOLEM_CHEST);
    /**
     * The ice warrior chest likewise has its own type, while the ice worker chest sits under the
     * shared one.
     */
    public static final BlockEntityEntry<IceWarriorGolemChestBlockEntity> ICE_WARRIOR_GOLEM_CHEST = REGISTRATE.blockEntity("ice_warrior_golem_chest",
        (pos, state) -> new IceWarriorGolemChestBlockEntity(AllBlockEntityTypes.ICE_WARRIOR_GOLEM_CHEST.get(), pos, state),
        AllBlocks.ICE_WARRIOR_GOLEM_CHEST);
    /**
     * Each factory passes its own entry's type to the constructor; the class-qualified name is
     * what lets a lambda in an initializer refer to the field being assigned.
     */
    public static final BlockEntityEntry<NetheriteGolemChestBlockEntity> NETHERITE_GOLEM_CHEST = REGISTRATE.blockEntity("netherite_golem_chest",
        (pos, state) -> new NetheriteGolemChestBlockEntity(AllBlockEntityTypes.NETHERITE_GOLEM_CHEST.get(), pos, state),
        AllBlocks.NETHERITE_GOLEM_CHEST);
    public static final BlockEntityEntry<ObsidianGolemChestBlockEntity> OBSIDIAN_GOLEM_CHEST = REGISTRATE.blockEntity("obsidian_golem_chest",
        (pos, state) -> new ObsidianGolemChestBlockEntity(AllBlockEntityTypes.OBSIDIAN_GOLEM_CHEST.get(), pos, state),
        AllBlocks.OBSIDIAN_GOLEM_CHEST);
    public static final BlockEntityEntry<RedstoneGolemChestBlockEntity> REDSTONE_GOLEM_CHEST = REGISTRATE.blockEntity("redstone_golem_chest",
        (pos, state) -> new RedstoneGolemChestBlockEntity(AllBlockEntityTypes.REDSTONE_GOLEM_CHEST.get(), pos, state),
        AllBlocks.REDSTONE_GOLEM_CHEST);
    /**
     * The plain and the liquid blaze burner are separate types with separate classes, one block
     * each.
     */
    public static final BlockEntityEntry<BlazeBurnerBlockEntity> BLAZE_BURNER = REGISTRATE.blockEntity("blaze_burner",
        (pos, state) -> new BlazeBurnerBlockEntity(AllBlockEntityTypes.BLAZE_BURNER.get(), pos, state),
        AllBlocks.BLAZE_BURNER);
    public static final BlockEntityEntry<LiquidBlazeBurnerBlockEntity> LIQUID_BLAZE_BURNER = REGISTRATE.blockEntity("liquid_blaze_burner",
        (pos, state) -> new LiquidBlazeBurnerBlockEntity(AllBlockEntityTypes.LIQUID_BLAZE_BURNER.get(), pos, state),
        AllBlocks.LIQUID_BLAZE_BURNER);
    public static final BlockEntityEntry<BasinBlockEntity> BASIN = REGISTRATE.blockEntity("basin",
        (pos, state) -> new BasinBlockEntity(AllBlockEntityTypes.BASIN.get(), pos, state),
        AllBlocks.BASIN);
    /**
     * Small and large connectors share one type and one class, so the type alone cannot tell the
     * two sizes apart.
     */
    public static final BlockEntityEntry<ConnectorBlockEntity> CONNECTOR = REGISTRATE.blockEntity("connector",
        (pos, state) -> new ConnectorBlockEntity(AllBlockEntityTypes.CONNECTOR.get(), pos, state),
        AllBlocks.SMALL_CONNECTOR, AllBlocks.LARGE_CONNECTOR);
    /**
     * Chute and smart chute likewise share one type built as ChuteBlockEntity.
     */
    public static final BlockEntityEntry<ChuteBlockEntity> CHUTE = REGISTRATE.blockEntity("chute",
        (pos, state) -> new ChuteBlockEntity(AllBlockEntityTypes.CHUTE.get(), pos, state),
        AllBlocks.CHUTE, AllBlocks.SMART_CHUTE);
    public static final BlockEntityEntry<CrushingWheelControllerBlockEntity> CRUSHING_WHEEL_CONTROLLER = REGISTRATE.blockEntity("crushing_wheel_controller",
        (pos, state) -> new CrushingWheelControllerBlockEntity(AllBlockEntityTypes.CRUSHING_WHEEL_CONTROLLER.get(), pos, state),
        AllBlocks.CRUSHING_WHEEL_CONTROLLER);
    /**
     * Huge and large water wheels build the same class under two types; each factory hands over
     * its own, so a huge wheel's entity reports HUGE_WATER_WHEEL from getType.
     */
    public static final BlockEntityEntry<WaterWheelBlockEntity> HUGE_WATER_WHEEL = REGISTRATE.blockEntity("huge_water_wheel",
        (pos, state) -> new WaterWheelBlockEntity(AllBlockEntityTypes.HUGE_WATER_WHEEL.get(), pos, state),
        AllBlocks.HUGE_WATER_WHEEL);
    public static final BlockEntityEntry<WaterWheelBlockEntity> LARGE_WATER_WHEEL = REGISTRATE.blockEntity("large_water_wheel",
        (pos, state) -> new WaterWheelBlockEntity(AllBlockEntityTypes.LARGE_WATER_WHEEL.get(), pos, state),
        AllBlocks.LARGE_WATER_WHEEL);
    /**
     * The id is motor though the block is the creative motor; block entities are saved under the
     * id, not the field name, so saved ones depend on it staying the same.
     */
    public static final BlockEntityEntry<CreativeMotorBlockEntity> MOTOR = REGISTRATE.blockEntity("motor",
        (pos, state) -> new CreativeMotorBlockEntity(AllBlockEntityTypes.MOTOR.get(), pos, state),
        AllBlocks.CREATIVE_MOTOR);
    public static final BlockEntityEntry<FrogportBlockEntity> PACKAGE_FROGPORT = REGISTRATE.blockEntity("package_frogport",
        (pos, state) -> new FrogportBlockEntity(AllBlockEntityTypes.PACKAGE_FROGPORT.get(), pos, state),
        AllBlocks.PACKAGE_FROGPORT);
    public static final BlockEntityEntry<PackagerLinkBlockEntity> PACKAGER_LINK = REGISTRATE.blockEntity("packager_link",
        (pos, state) -> new PackagerLinkBlockEntity(AllBlockEntityTypes.PACKAGER_LINK.get(), pos, state),
        AllBlocks.PACKAGER_LINK);
    public static final BlockEntityEntry<ReinforcedItemVaultBlockEntity> REINFORCED_ITEM_VAULT = REGISTRATE.blockEntity("reinforced_item_vault",
        (pos, state) -> new ReinforcedItemVaultBlockEntity(AllBlockEntityTypes.REINFORCED_ITEM_VAULT.get(), pos, state),
        AllBlocks.REINFORCED_ITEM_VAULT);
    /**
     * Likewise the mechanical saw's type is registered as saw.
     */
    public static final BlockEntityEntry<SawBlockEntity> SAW = REGISTRATE.blockEntity("saw",
        (pos, state) -> new SawBlockEntity(AllBlockEntityTypes.SAW.get(), pos, state),
        AllBlocks.MECHANICAL_SAW);
    /**
     * Like the others, this factory calls get() only when a stock ticker block entity is made,
     * after the type is registered.
     */
    public static final BlockEntityEntry<StockTickerBlockEntity> STOCK_TICKER = REGISTRATE.blockEntity("stock_ticker",
        (pos, state) -> new StockTickerBlockEntity(AllBlockEntityTypes.STOCK_TICKER.get(), pos, state),
        AllBlocks.STOCK_TICKER);

    /** Loads this class, which registers every entry above. */
    public static void register() {}
}
