/*
 * Registers Workling's creative tabs through a DeferredRegister, which creates them only once
 * register(modBus) has attached it to the mod event bus. Each tab fills itself on display by
 * calling items(), which walks every item the registrate holds and keeps those that the registrate
 * placed in that tab.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import mod.workling.foundation.data.WorklingRegistrate;

/**
 * Workling's two tabs: the base tab sorted by {@link CreativeTabOrder}, then the palettes.
 */
public class AllCreativeModeTabs {

    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Workling.ID);

    /**
     * Sits after the vanilla spawn eggs tab and before the tabs with the two listed ids. Inside
     * its own initializer's lambda the field must be named AllCreativeModeTabs.BASE_CREATIVE_TAB,
     * because a simple-name self-reference does not compile; the lambda runs only when the tab's
     * items are shown.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BASE_CREATIVE_TAB = TABS.register("base",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.workling.base"))
            .withTabsBefore(Identifier.withDefaultNamespace("spawn_eggs"))
            .withTabsAfter(Identifier.parse("workling_moreblocks:moreblocks"), Identifier.parse("workling_voyages:main"))
            .icon(() -> AllItems.TAB_ICON.asStack())
            .displayItems((parameters, output) -> items(AllCreativeModeTabs.BASE_CREATIVE_TAB, true).forEach(output::accept))
            .build());

    /**
     * Takes BASE_CREATIVE_TAB's id, which is already set because that field is initialized first,
     * to place itself after the base tab. It names itself qualified for the same reason as the
     * base tab, and passes false so its items stay unsorted.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PALETTES_CREATIVE_TAB = TABS.register("palettes",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.workling.palettes"))
            .withTabsBefore(BASE_CREATIVE_TAB.getId())
            .icon(() -> AllBlocks.ANDESITE_ALLOY_BLOCK.asStack())
            .displayItems((parameters, output) -> items(AllCreativeModeTabs.PALETTES_CREATIVE_TAB, false).forEach(output::accept))
            .build());

    /** The registrate's items in the tab, without hidden ones; the base tab is sorted by category. */
    private static List<Item> items(DeferredHolder<CreativeModeTab, ?> tab, boolean sort) {
        List<Item> items = new ArrayList<>();
        // entry.get() resolves each item, so this only works once items are registered, which is
        // the case by the time a tab displays.
        for (RegistryEntry<Item, Item> entry : Workling.registrate().<Item, Item>getAll(Registries.ITEM)) {
            Item item = entry.get();
            if (WorklingRegistrate.isInCreativeTab(entry, tab) && !isHiddenFromCreativeTabs(item))
                items.add(item);
        }
        if (sort)
            CreativeTabOrder.sort(items);
        return items;
    }

    /** The wand of symmetry is kept out of every tab; it only comes by command. */
    public static boolean isHiddenFromCreativeTabs(Item item) {
        return item == AllItems.WAND_OF_SYMMETRY.get();
    }

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
