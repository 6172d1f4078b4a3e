/*
 * Holds the one item between the wheels and chooses its recipe from the wheels around it.
 * findRecipe checks the four horizontal neighbours, tries crushing only when they count as
 * reinforced wheels, and otherwise falls back to milling. No behaviours are attached, so the
 * inventory is its only state.
 */
package mod.workling.content.kinetics.crusher;

import java.util.List;
import java.util.Optional;

import mod.workling.AllBlocks;
import mod.workling.AllRecipeTypes;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

/** The crushing wheel controller's block entity: the item between the wheels. */
public class CrushingWheelControllerBlockEntity extends SmartBlockEntity {

	/**
	 * A single slot; findRecipe reads slot 0 as a stack of one.
	 */
	public final ItemStacksResourceHandler inventory = new ItemStacksResourceHandler(1);

	public CrushingWheelControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	/** Wheels beside the controller, and none of them andesite. */
	private boolean reinforcedWheels() {
		boolean any = false;
		// An andesite wheel on any side vetoes crushing at once. For example, a crushing wheel to
		// the west and an andesite wheel to the east gives false.
		for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
			BlockState wheel = level.getBlockState(worldPosition.relative(d));
			if (AllBlocks.ANDESITE_CRUSHING_WHEEL.has(wheel))
				return false;
			any |= AllBlocks.CRUSHING_WHEEL.has(wheel);
		}
		// If there is no crushing wheel beside it, for instance only air, the result is false, so
		// that controller only mills.
		return any;
	}

	/** The recipe for the held item: reinforced wheels crush, or else mill; andesite wheels only mill. */
	public Optional<RecipeHolder<CrushingRecipe>> findRecipe() {
		// The count is forced to 1 because a recipe matches a single item, whatever amount is
		// held.
		SingleRecipeInput input = new SingleRecipeInput(inventory.getResource(0).toStack(1));
		Optional<RecipeHolder<CrushingRecipe>> crushing = reinforcedWheels() ? AllRecipeTypes.CRUSHING.find(input, level) : Optional.empty();
		// Milling is still tried when reinforced wheels find no crushing recipe, so an item with
		// only a milling recipe is processed there too.
		return crushing.isPresent() ? crushing : AllRecipeTypes.MILLING.find(input, level);
	}
}
