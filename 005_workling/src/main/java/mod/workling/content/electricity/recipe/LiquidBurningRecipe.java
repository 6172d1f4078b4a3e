/*
 * Describes a burning recipe read from data through MAP_CODEC with the fields fluid, burn_time and
 * superheated, and sent over the network through STREAM_CODEC with the same three values. A recipe
 * matches a FluidRecipeInput when the input's fluid is non-empty and the same as the recipe's. It
 * assembles no item, so callers read getBurnTime and isSuperheated from the matched recipe
 * instead.
 */
package mod.workling.content.electricity.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.AllRecipeTypes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

/** A fluid the liquid blaze burner burns: ticks of heat per 1000 mB, superheated or not. */
public class LiquidBurningRecipe implements Recipe<FluidRecipeInput> {

	public static final MapCodec<LiquidBurningRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
		BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").forGetter(r -> r.fluid),
		Codec.INT.fieldOf("burn_time").forGetter(r -> r.burnTime),
		Codec.BOOL.fieldOf("superheated").forGetter(r -> r.superheated)
	).apply(i, LiquidBurningRecipe::new));

	/**
	 * The getter order here must follow the constructor's parameter order, because composite hands
	 * the decoded values to it positionally.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, LiquidBurningRecipe> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.registry(Registries.FLUID), r -> r.fluid,
		ByteBufCodecs.INT, r -> r.burnTime,
		ByteBufCodecs.BOOL, r -> r.superheated,
		LiquidBurningRecipe::new);

	/**
	 * One shared serializer instance, which getSerializer returns for every recipe of this kind.
	 */
	public static final RecipeSerializer<LiquidBurningRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private final Fluid fluid;
	private final int burnTime;
	private final boolean superheated;

	public LiquidBurningRecipe(Fluid fluid, int burnTime, boolean superheated) {
		this.fluid = fluid;
		this.burnTime = burnTime;
		this.superheated = superheated;
	}

	@Override
	public boolean matches(FluidRecipeInput input, Level level) {
		// The empty check keeps an empty stack from matching. isSame compares fluid kinds, so the
		// flowing and still forms of one fluid can count as the same.
		return !input.fluid().isEmpty() && input.fluid().getFluid().isSame(fluid);
	}

	@Override
	public ItemStack assemble(FluidRecipeInput input) {
		return ItemStack.EMPTY;
	}

	@Override
	public RecipeType<LiquidBurningRecipe> getType() {
		return AllRecipeTypes.LIQUID_BURNING.getType();
	}

	@Override
	public RecipeSerializer<LiquidBurningRecipe> getSerializer() {
		return SERIALIZER;
	}

	/** Ticks of heat per 1000 mB. */
	public int getBurnTime() {
		return burnTime;
	}

	public boolean isSuperheated() {
		return superheated;
	}
}
