/*
 * Crafts a jetpack-fitted backpack through a shaped recipe that, beyond matching the grid pattern,
 * rebuilds the result's container contents. contents builds a 24-slot list: it copies the grid
 * backpack's items, moves any misplaced item out of the engine or tank content slot, then seats a
 * grid fuel tank in the tank content slot. matches and assemble both call contents, and a null
 * list rejects the craft. The codecs rebuild the recipe from the four values kept in its fields.
 */
package mod.workling.content.equipment.jetpack;

import mod.workling.content.equipment.backpack.PlayerBackpackItem;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * A {@link ShapedRecipe} that carries the crafted backpack's contents over into the result and puts a fuel tank from
 * the grid into the tank content slot. When something has no free slot the craft is refused instead of losing items.
 */
public class JetpackRecipe extends ShapedRecipe {
    /**
     * Decodes common info, book info, pattern and the "result" template, then builds the recipe
     * through the constructor.
     */
    public static final com.mojang.serialization.MapCodec<JetpackRecipe> MAP_CODEC = com.mojang.serialization.codecs.RecordCodecBuilder
        .mapCodec(i -> i.group(
            net.minecraft.world.item.crafting.Recipe.CommonInfo.MAP_CODEC.forGetter(o -> o.info),
            net.minecraft.world.item.crafting.CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter(o -> o.book),
            net.minecraft.world.item.crafting.ShapedRecipePattern.MAP_CODEC.forGetter(o -> o.pattern),
            net.minecraft.world.item.ItemStackTemplate.CODEC.fieldOf("result").forGetter(o -> o.template))
            .apply(i, JetpackRecipe::new));
    /**
     * Carries the same four values to clients in the same order.
     */
    public static final net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, JetpackRecipe> STREAM_CODEC =
        net.minecraft.network.codec.StreamCodec.composite(
            net.minecraft.world.item.crafting.Recipe.CommonInfo.STREAM_CODEC, o -> o.info,
            net.minecraft.world.item.crafting.CraftingRecipe.CraftingBookInfo.STREAM_CODEC, o -> o.book,
            net.minecraft.world.item.crafting.ShapedRecipePattern.STREAM_CODEC, o -> o.pattern,
            net.minecraft.world.item.ItemStackTemplate.STREAM_CODEC, o -> o.template,
            JetpackRecipe::new);
    public static final RecipeSerializer<JetpackRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    /**
     * Held here so both codecs can read back the values the recipe was built from.
     */
    private final net.minecraft.world.item.crafting.Recipe.CommonInfo info;
    private final net.minecraft.world.item.crafting.CraftingRecipe.CraftingBookInfo book;
    private final net.minecraft.world.item.ItemStackTemplate template;

    public JetpackRecipe(
        net.minecraft.world.item.crafting.Recipe.CommonInfo info,
        net.minecraft.world.item.crafting.CraftingRecipe.CraftingBookInfo book,
        net.minecraft.world.item.crafting.ShapedRecipePattern pattern,
        net.minecraft.world.item.ItemStackTemplate template) {
        super(info, book, pattern, template);
        this.info = info;
        this.book = book;
        this.template = template;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // A null contents list means some item has nowhere to go, so the recipe does not match at
        // all.
        return super.matches(input, level) && contents(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = super.assemble(input);
        NonNullList<ItemStack> contents = contents(input);
        // Repeats the null check, since assemble can be reached without a prior matches call.
        if (contents == null) {
            return ItemStack.EMPTY;
        }
        // An all-empty list leaves the result's container component as the template set it.
        if (contents.stream().anyMatch(s -> !s.isEmpty())) {
            result.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
        }
        return result;
    }

    /** The result's contents: the backpack's stored items plus a fuel tank from the grid in the tank content slot.
     *  Null when anything has no place — the whole craft refuses rather than destroying an item. */
    static @org.jetbrains.annotations.Nullable NonNullList<ItemStack> contents(CraftingInput input) {
        // Slots 0 to 21 store items, 22 holds the engine and 23 the tank.
        NonNullList<ItemStack> contents = NonNullList.withSize(24, ItemStack.EMPTY);
        ItemStack tank = ItemStack.EMPTY;
        // Each tank found replaces the one before it, so the last tank in grid order is used, with
        // count 1.
        for (ItemStack item : input.items()) {
            if (item.getItem() instanceof FuelTankItem) {
                tank = item.copyWithCount(1);
            } else if (item.getItem() instanceof PlayerBackpackItem) {
                var itemContents = item.get(DataComponents.CONTAINER);
                if (itemContents != null) {
                    itemContents.copyInto(contents);
                }
            }
        }
        for (int index : java.util.List.of(Jetpack.ENGINE_CONTENT_INDEX, Jetpack.TANK_CONTENT_INDEX)) {
            ItemStack part = contents.get(index);
            // an item in a part's content slot that doesn't fit the matching gear slot moves to a free backpack slot
            if (part.isEmpty() || Jetpack.fitsSlot(index + 2, part)) {
                continue;
            }
            int free = -1;
            // Takes the lowest empty storage slot; the free check ends the loop at the first hit.
            for (int slot = 0; slot < 22 && free < 0; slot++) {
                if (contents.get(slot).isEmpty()) {
                    free = slot;
                }
            }
            if (free < 0) {
                // Every storage slot is full, so the misplaced part would be lost.
                return null;
            }
            contents.set(free, part);
            contents.set(index, ItemStack.EMPTY);
        }
        if (!tank.isEmpty()) {
            // This slot still holds a tank the backpack already had, since the step above moves
            // out anything that does not fit.
            if (!contents.get(Jetpack.TANK_CONTENT_INDEX).isEmpty()) {
                return null; // the tank slot is already taken
            }
            contents.set(Jetpack.TANK_CONTENT_INDEX, tank);
        }
        return contents;
    }

    @Override
    public net.minecraft.world.item.crafting.RecipeSerializer<net.minecraft.world.item.crafting.ShapedRecipe> getSerializer() {
        // The double cast through the raw type lets this recipe's own serializer satisfy the
        // inherited return type.
        return (net.minecraft.world.item.crafting.RecipeSerializer<net.minecraft.world.item.crafting.ShapedRecipe>) (net.minecraft.world.item.crafting.RecipeSerializer) SERIALIZER;
    }
}
