/*
 * Extends Registrate so that entity builders come back as WorklingEntityBuilder, which can attach
 * visuals. Every registration passes through accept. While a creative tab is set, accept records
 * block and item entries against that tab's key in a static map. Callers set the tab with
 * setCreativeTab before declaring entries, and isInCreativeTab later looks an entry up. The block,
 * item, block entity and fluid helpers create their objects lazily inside suppliers handed to
 * accept.
 */
package mod.workling.foundation.data;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.entry.FluidEntry;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Workling's registrate: its entity builders can carry visuals, and each block and item entry
 * remembers the creative tab that was current when it was made.
 */
public class WorklingRegistrate extends AbstractRegistrate<WorklingRegistrate> {

    /**
     * The map is static, so every registrate instance shares it. An entry made while no tab was
     * set has no mapping.
     */
    private static final Map<RegistryEntry<?, ?>, ResourceKey<CreativeModeTab>> TABS = new HashMap<>();
    /**
     * This is null until setCreativeTab receives a tab, so nothing made before that is recorded.
     */
    private ResourceKey<CreativeModeTab> currentTab;

    protected WorklingRegistrate(String modid) {
        super(modid);
    }

    public static WorklingRegistrate create(String modid) {
        return new WorklingRegistrate(modid);
    }

    @Override
    public <T extends Entity, P> WorklingEntityBuilder<T, P> entity(P parent, String name, EntityType.EntityFactory<T> factory, MobCategory category) {
        // Returning the subclass lets callers chain visual(...) straight after entity(...).
        return new WorklingEntityBuilder<>(this, parent, name, factory, category);
    }

    @Override
    public <T extends Entity> WorklingEntityBuilder<T, WorklingRegistrate> entity(String name, EntityType.EntityFactory<T> factory, MobCategory category) {
        // The builder's parent is this registrate itself.
        return entity(self(), name, factory, category);
    }

    /** Blocks and items made from now on go into this tab; null puts them in none. */
    public WorklingRegistrate setCreativeTab(DeferredHolder<CreativeModeTab, ?> tab) {
        // Only the key is kept, so the tab holder does not have to be resolved at this point.
        currentTab = tab == null ? null : tab.getKey();
        return this;
    }

    /** A block and its block item. */
    public <T extends Block> BlockEntry<T> block(String name, Function<BlockBehaviour.Properties, T> factory) {
        return block(name, factory, BlockItem::new);
    }

    /** A block and its block item of the given kind. */
    public <T extends Block> BlockEntry<T> block(String name, Function<BlockBehaviour.Properties, T> factory,
                                                 java.util.function.BiFunction<T, Item.Properties, ? extends BlockItem> item) {
        // The block is created from default properties only when its supplier runs.
        BlockEntry<T> block = accept(name, Registries.BLOCK, () -> factory.apply(BlockBehaviour.Properties.of()), BlockEntry::new);
        // The item shares the block's name and calls block.get() inside its supplier, so the block
        // must exist before the item is created. Both go through accept, so both land in the
        // current tab.
        accept(name, Registries.ITEM, () -> item.apply(block.get(), new Item.Properties()), ItemEntry::new);
        return block;
    }

    public <T extends Item> ItemEntry<T> item(String name, Function<Item.Properties, T> factory) {
        return accept(name, Registries.ITEM, () -> factory.apply(new Item.Properties()), ItemEntry::new);
    }

    /** A block entity type, valid on the given blocks. */
    @SafeVarargs
    public final <T extends BlockEntity> BlockEntityEntry<T> blockEntity(String name, BlockEntityType.BlockEntitySupplier<T> factory,
                                                                     Supplier<? extends Block>... validBlocks) {
        // The set of valid blocks is built inside the supplier, so each block supplier is resolved
        // only when the type itself is created. A block given twice appears once in the set.
        return accept(name, Registries.BLOCK_ENTITY_TYPE, () -> {
            Set<Block> blocks = new HashSet<>();
            for (Supplier<? extends Block> block : validBlocks)
                blocks.add(block.get());
            return new BlockEntityType<>(factory, blocks);
        }, BlockEntityEntry::new);
    }

    /** A source fluid, its flowing form and its bucket: "name", "flowing_name" and "name_bucket". */
    public FluidEntry<Fluid> fluid(String name) {
        // The bucket goes through item and therefore lands in the current tab. The two fluids do
        // not, because accept records only blocks and items.
        ItemEntry<Item> bucket = item(name + "_bucket", p -> new Item(p.stacksTo(1)));
        // The source fluid is given the bucket entry.
        RegistryEntry<Fluid, Fluid> source = simple(name, Registries.FLUID, () -> new Fluid(bucket));
        // The entry returned is keyed on the flowing fluid, built from the source, but it also
        // carries the source and bucket entries.
        return accept("flowing_" + name, Registries.FLUID, () -> new Fluid(source.get()), key -> new FluidEntry<>(key, source, bucket));
    }

    /** Blocks and items, spawn eggs included, go into the current tab. */
    @Override
    public <R, T extends R, E extends RegistryEntry<R, T>> E accept(String name, ResourceKey<? extends Registry<R>> type, Supplier<T> creator,
                                                                  Function<ResourceKey<R>, E> entryFactory) {
        // Registration itself is left to the parent; only the tab bookkeeping is added here.
        E entry = super.accept(name, type, creator, entryFactory);
        // Only the BLOCK and ITEM registries are recorded, so block entity types and fluids never
        // get a tab, even while one is set.
        if (currentTab != null && (type.equals(Registries.BLOCK) || type.equals(Registries.ITEM)))
            TABS.put(entry, currentTab);
        return entry;
    }

    public static boolean isInCreativeTab(RegistryEntry<?, ?> entry, DeferredHolder<CreativeModeTab, ?> tab) {
        // An entry with no record yields null from the map, and equals(null) is false, so such an
        // entry is in no tab.
        return tab.getKey().equals(TABS.get(entry));
    }
}
