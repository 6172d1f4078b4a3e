package mod.workling;

import com.tterrag.registrate.util.entry.RegistryEntry;

import mod.workling.content.equipment.andesiteGolem.GolemChestMenu;
import mod.workling.content.logistics.stockTicker.StockKeeperCategoryMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

/**
 * Workling's menus; the golem chest's is opened with the chest position in its extra data.
 */
public class AllMenuTypes {

    public static final RegistryEntry<MenuType<?>, MenuType<GolemChestMenu>> GOLEM_CHEST = Workling.registrate().simple("golem_chest",
        Registries.MENU, () -> IMenuTypeExtension.create((id, inv, buf) -> new GolemChestMenu(AllMenuTypes.GOLEM_CHEST.get(), id, inv, buf)));

    public static final RegistryEntry<MenuType<?>, MenuType<StockKeeperCategoryMenu>> STOCK_KEEPER_CATEGORY = Workling.registrate().simple("stock_keeper_category",
        Registries.MENU, () -> IMenuTypeExtension.create((id, inv, buf) -> new StockKeeperCategoryMenu(AllMenuTypes.STOCK_KEEPER_CATEGORY.get(), id, inv, buf)));

    /** Loads this class, which registers every menu above. */
    public static void register() {}
}
