/*
 * Shaped crafting recipe whose output is tinted with the wood found in the crafting grid. The map
 * and stream codecs read and write the same four parts the constructor hands to ShapedRecipe:
 * common info, book info, pattern and result template. assemble builds the ordinary shaped result,
 * then passes it with the wood picked by woodOf to WoodTint.withWood. getSerializer returns
 * SERIALIZER, so this subclass is encoded with these codecs.
 */
package mod.workling.content.equipment.andesiteGolem;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumMap;
import java.util.Map;

import mod.workling.content.logistics.WoodTint;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

/**
 * Shaped crafting that outputs a wood-tinted andesite fence: the result carries the wood of the
 * fence/plank it was crafted with.
 */
public class AndesiteFenceRecipe extends ShapedRecipe {
    /**
     * The pattern getter reads the parent's field, so only info, book and template need their own
     * copies here.
     */
    public static final MapCodec<AndesiteFenceRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Recipe.CommonInfo.MAP_CODEC.forGetter(recipe -> recipe.info),
                    CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter(recipe -> recipe.book),
                    ShapedRecipePattern.MAP_CODEC.forGetter(recipe -> recipe.pattern),
                    ItemStackTemplate.CODEC.fieldOf("result").forGetter(recipe -> recipe.template))
            .apply(instance, AndesiteFenceRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, AndesiteFenceRecipe> STREAM_CODEC = StreamCodec.composite(
            Recipe.CommonInfo.STREAM_CODEC, recipe -> recipe.info,
            CraftingRecipe.CraftingBookInfo.STREAM_CODEC, recipe -> recipe.book,
            ShapedRecipePattern.STREAM_CODEC, recipe -> recipe.pattern,
            ItemStackTemplate.STREAM_CODEC, recipe -> recipe.template,
            AndesiteFenceRecipe::new);

    /**
     * Both codecs end in the same constructor, so a recipe loaded from data and one received over
     * the network are built the same way.
     */
    public static final RecipeSerializer<AndesiteFenceRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    // copies of the constructor arguments for the codecs
    private final Recipe.CommonInfo info;
    private final CraftingRecipe.CraftingBookInfo book;
    private final ItemStackTemplate template;

    public AndesiteFenceRecipe(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo book, ShapedRecipePattern pattern,
            ItemStackTemplate template) {
        super(info, book, pattern, template);
        this.info = info;
        this.book = book;
        this.template = template;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // The parent result keeps its item and count; only the wood from the grid is added on top.
        return WoodTint.withWood(super.assemble(input), woodOf(input));
    }

    /**
     * The dominant fence/plank wood among the input - a mixed pattern takes the commoner wood.
     */
    public static AndesiteFenceBlock.Wood woodOf(CraftingInput input) {
        // EnumMap keyed by wood holds a running count per wood, filled in grid order.
        Map<AndesiteFenceBlock.Wood, Integer> counts = new EnumMap<>(AndesiteFenceBlock.Wood.class);
        // OAK is returned when the grid holds no plank and no fence.
        AndesiteFenceBlock.Wood best = AndesiteFenceBlock.Wood.OAK;
        int bestCount = 0;
        for (ItemStack stack : input.items()) {
            // Only planks and wooden fences count, so andesite or other ingredients never sway the
            // choice.
            if (!stack.isEmpty() && (stack.is(ItemTags.PLANKS) || stack.is(ItemTags.WOODEN_FENCES))) {
                AndesiteFenceBlock.Wood wood = AndesiteFenceBlock.Wood.of(stack);
                int count = counts.merge(wood, 1, Integer::sum);
                // The strict comparison means a tie goes to the wood that reached that count
                // first. For example, oak, spruce, spruce, oak gives oak 1, spruce 2, then oak 2,
                // which does not beat 2, so spruce wins.
                if (count > bestCount) {
                    best = wood;
                    bestCount = count;
                }
            }
        }
        return best;
    }

    public RecipeSerializer<ShapedRecipe> getSerializer() {
        // The cast goes through a wildcard because SERIALIZER is typed for this subclass and Java
        // generics reject a direct cast to RecipeSerializer<ShapedRecipe>.
        return (RecipeSerializer<ShapedRecipe>) (RecipeSerializer<?>) SERIALIZER;
    }
}
