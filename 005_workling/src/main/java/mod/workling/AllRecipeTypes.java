/*
 * Declares six recipe types as enum constants and registers the serializers of the mod's recipes.
 * Each constant registers its type through the shared registrate as the enum class loads, and
 * register adds the serializers by name. Callers get a type through getType, which casts the
 * registered type to the recipe class they ask for. find then asks the level's recipe access for a
 * recipe of that type matching an input.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.Locale;
import java.util.Optional;

import mod.workling.content.electricity.recipe.LiquidBurningRecipe;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceRecipe;
import mod.workling.content.equipment.jetpack.FuelTankUpgradeRecipe;
import mod.workling.content.equipment.jetpack.JetpackRecipe;
import mod.workling.content.kinetics.crusher.CrushingRecipe;
import mod.workling.content.kinetics.deployer.DeployerApplicationRecipe;
import mod.workling.content.kinetics.press.PressingRecipe;
import mod.workling.content.kinetics.simpleRelays.WoodenKineticRecipes;
import mod.workling.content.logistics.WoodTintedRecipe;
import mod.workling.content.processing.sequenced.SequencedAssemblyRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Workling's recipe types, and the serializers of its crafting recipes.
 */
public enum AllRecipeTypes {
    LIQUID_BURNING,
    MILLING,
    CRUSHING,
    PRESSING,
    DEPLOYING,
    SEQUENCED_ASSEMBLY;

    private final RegistryEntry<RecipeType<?>, RecipeType<?>> type;

    AllRecipeTypes() {
        // The constant's name in lower case is both the registry path and the type's id, so
        // SEQUENCED_ASSEMBLY becomes "sequenced_assembly". Locale.ROOT keeps the lowercasing the
        // same under any default locale.
        String name = name().toLowerCase(Locale.ROOT);
        // The supplier puts off creating the RecipeType until the registry entry is filled.
        type = Workling.registrate().simple(name, Registries.RECIPE_TYPE, () -> RecipeType.simple(Workling.asResource(name)));
    }

    /**
     * The caller picks T and nothing checks it against the recipes stored under this type, so a
     * wrong T only fails where a recipe is later used as that class.
     */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> RecipeType<T> getType() {
        return (RecipeType<T>) type.get();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> find(I input, Level level) {
        // The Optional is empty when no recipe of this type matches the input.
        return level.recipeAccess().getRecipeFor(getType(), input, level);
    }

    /** Recipes whose id ends in "_manual_only" are made by hand only, never by machines. */
    public static boolean shouldIgnoreInAutomation(RecipeHolder<?> recipe) {
        // Only the path is checked and the namespace is ignored: a path
        // "crushing/iron_manual_only" is skipped by machines, while "crushing/iron" is not.
        return recipe.id().identifier().getPath().endsWith("_manual_only");
    }

    private static void serializer(String name, RecipeSerializer<?> serializer) {
        // The supplier hands back the same serializer instance it was given, so each name maps to
        // that one object.
        Workling.registrate().simple(name, Registries.RECIPE_SERIALIZER, () -> serializer);
    }

    /** Registers the types above and the crafting serializers. */
    public static void register() {
        // Each name becomes a registry path in the mod's namespace. "crushing" and "milling"
        // register two separate serializer objects from CrushingRecipe.
        serializer("wood_tinted", WoodTintedRecipe.SERIALIZER);
        serializer("wooden_shaft", WoodenKineticRecipes.Shaft.SERIALIZER);
        serializer("wooden_cogwheel", WoodenKineticRecipes.Cogwheel.SERIALIZER);
        serializer("andesite_fence", AndesiteFenceRecipe.SERIALIZER);
        serializer("fuel_tank_upgrade", FuelTankUpgradeRecipe.SERIALIZER);
        serializer("jetpack", JetpackRecipe.SERIALIZER);
        serializer("liquid_burning", LiquidBurningRecipe.SERIALIZER);
        serializer("crushing", CrushingRecipe.CRUSHING);
        serializer("milling", CrushingRecipe.MILLING);
        serializer("pressing", PressingRecipe.SERIALIZER);
        serializer("deploying", DeployerApplicationRecipe.SERIALIZER);
        serializer("sequenced_assembly", SequencedAssemblyRecipe.SERIALIZER);
    }
}
