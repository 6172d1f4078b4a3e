/*
 * Game tests for the Builder golem's crafting. They check that the current 3x3 recipe yields the
 * Builder construction block and that neither ordinary crafting nor the crafter block excludes it.
 * They check that the old deployer/scaffold layout and grids with a swapped tool or block no
 * longer match. They also check that the revival pumpkin recipe works. Each test asks the level's
 * recipe access for a crafting match and assembles the result. The revival test then builds a
 * golem in the world, removes it, and checks that placing the revival pumpkin gives the chest a
 * new Builder entity.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.AllRecipeTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemSpawning;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Builder construction needs its three tools, schematic table and iron block. */
@GameTestGroup(path = "regressions")
public class TestBuilderRecipe {

    /**
     * Returns a fresh mutable list for the 3x3 grid, read row by row: alloy, iron pickaxe, alloy /
     * iron axe, schematic table, iron shovel / alloy, iron block, alloy. Callers may overwrite
     * slots without affecting each other.
     */
    private static List<ItemStack> ingredients() {
        List<ItemStack> stacks = new ArrayList<>();
        stacks.add(new ItemStack(AllItems.ANDESITE_ALLOY.get()));
        stacks.add(new ItemStack(Items.IRON_PICKAXE));
        stacks.add(new ItemStack(AllItems.ANDESITE_ALLOY.get()));
        stacks.add(new ItemStack(Items.IRON_AXE));
        stacks.add(new ItemStack(AllBlocks.SCHEMATIC_TABLE.get()));
        stacks.add(new ItemStack(Items.IRON_SHOVEL));
        stacks.add(new ItemStack(AllItems.ANDESITE_ALLOY.get()));
        stacks.add(new ItemStack(Items.IRON_BLOCK));
        stacks.add(new ItemStack(AllItems.ANDESITE_ALLOY.get()));
        return stacks;
    }

    /**
     * Passes only if a crafting recipe matches the grid and assembles into the construction
     * block's item. It must also not be flagged to be ignored in automation, and the crafter block
     * must report at least one result for the same input.
     */
    @GameTest(template = "empty_platform")
    public static void builderRecipeCraftsNormally(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        CraftingInput input = CraftingInput.of(3, 3, ingredients());
        var recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level);
        // Each condition is a separate way the recipe can fail. No match, a different output,
        // exclusion from automation, or no crafter result all lead to the same failure.
        if (recipe.isEmpty() || !recipe.get().value().assemble(input).is(
                AllBlocks.BUILDER_GOLEM_CONSTRUCTION_BLOCK.get().asItem())
                || AllRecipeTypes.shouldIgnoreInAutomation(recipe.get())
                || CrafterBlock.getPotentialResults(level, input).isEmpty()) {
            helper.fail("the Builder recipe (pickaxe/axe/shovel/schematic table) is missing or excluded from ordinary crafting");
            return;
        }
        helper.succeed();
    }

    @GameTest(template = "empty_platform")
    public static void wrongIngredientDoesNotCraft(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Collects every failure instead of stopping at the first, so one run reports all grids
        // that wrongly matched.
        List<String> wrong = new ArrayList<>();
        // Same nine-slot row-by-row layout as the current recipe: alloy, iron block, alloy /
        // table, deployer, scaffold / alloy, iron block, alloy.
        List<ItemStack> old = List.of(
                AllItems.ANDESITE_ALLOY.asStack(), new ItemStack(Items.IRON_BLOCK), AllItems.ANDESITE_ALLOY.asStack(),
                new ItemStack(AllBlocks.SCHEMATIC_TABLE.get()), new ItemStack(AllBlocks.DEPLOYER.get()),
                new ItemStack(AllBlocks.ANDESITE_SCAFFOLD.get()), AllItems.ANDESITE_ALLOY.asStack(),
                new ItemStack(Items.IRON_BLOCK), AllItems.ANDESITE_ALLOY.asStack());
        // An older Builder recipe used a scaffold and deployer; it must no
        // longer produce the Builder construction block.
        if (level.recipeAccess().getRecipeFor(RecipeType.CRAFTING,
                CraftingInput.of(3, 3, old), level)
                .filter(r -> r.value().assemble(CraftingInput.of(3, 3, old))
                        .is(AllBlocks.BUILDER_GOLEM_CONSTRUCTION_BLOCK.get().asItem())).isPresent()) {
            wrong.add("the old Builder recipe (deployer/scaffolding) still crafts it");
        }
        // Slot 1 is the top-middle cell, so the iron pickaxe becomes a stone one. Slot 7 is the
        // bottom-middle cell, so the iron block becomes a gold block.
        List<ItemStack> stone = ingredients();
        stone.set(1, new ItemStack(Items.STONE_PICKAXE));
        List<ItemStack> gold = ingredients();
        gold.set(7, new ItemStack(Items.GOLD_BLOCK));
        // For these two grids any crafting match at all counts as a failure, whatever it would
        // produce.
        for (List<ItemStack> stacks : List.of(stone, gold)) {
            if (level.recipeAccess().getRecipeFor(RecipeType.CRAFTING,
                    CraftingInput.of(3, 3, stacks), level).isPresent()) {
                wrong.add("the Builder recipe accepted " + stacks);
            }
        }
        // With two failures the message reads "first; second".
        if (wrong.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", wrong));
    }

    @GameTest(template = "empty_platform")
    public static void builderRevivalRecipeAndIdentity(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Revival grid row by row: alloy, alloy, alloy / alloy, carved pumpkin, alloy / iron
        // ingot, schematic table, iron ingot.
        List<ItemStack> stacks = List.of(
                AllItems.ANDESITE_ALLOY.asStack(), AllItems.ANDESITE_ALLOY.asStack(), AllItems.ANDESITE_ALLOY.asStack(),
                AllItems.ANDESITE_ALLOY.asStack(), new ItemStack(Items.CARVED_PUMPKIN), AllItems.ANDESITE_ALLOY.asStack(),
                new ItemStack(Items.IRON_INGOT), new ItemStack(AllBlocks.SCHEMATIC_TABLE.get()), new ItemStack(Items.IRON_INGOT));
        var recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING,
                CraftingInput.of(3, 3, stacks), level);
        if (recipe.isEmpty() || !recipe.get().value()
                .assemble(CraftingInput.of(3, 3, stacks))
                .is(AllBlocks.BUILDER_REVIVAL_PUMPKIN.get().asItem())) {
            helper.fail("Builder revival recipe is missing or incorrect");
            return;
        }
        // The construction block sits at (2,1,2) with the pumpkin directly above it at (2,2,2).
        BlockPos home = new BlockPos(2, 1, 2);
        BlockPos top = home.above();
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CONSTRUCTION_BLOCK.getDefaultState());
        helper.setBlock(top, Blocks.CARVED_PUMPKIN);
        // The spawn is run only while a carved pumpkin is still at the top position.
        if (level.getBlockState(helper.absolutePos(top)).is(Blocks.CARVED_PUMPKIN)) {
            AndesiteGolemSpawning.trySpawn(level, helper.absolutePos(top));
        }
        // A completed construction replaces the construction block at the home position with the
        // Builder golem chest.
        if (!level.getBlockState(helper.absolutePos(home)).is(AllBlocks.BUILDER_GOLEM_CHEST.get())) {
            helper.fail("Builder construction did not create its chest");
            return;
        }
        // The block entity at the home position is cast to the golem chest, so this needs the
        // chest check above to have passed.
        var chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        var first = chest.getGolem();
        if (!(first instanceof BuilderGolem)) {
            helper.fail("Builder entity missing from construction");
            return;
        }
        // Releases the golem from the chest and discards the entity, so the chest has no living
        // Builder before the revival pumpkin is placed.
        chest.releaseGolem();
        first.discard();
        helper.setBlock(top, AllBlocks.BUILDER_REVIVAL_PUMPKIN.getDefaultState());
        var second = chest.getGolem();
        // Needs a Builder that is a different object from the discarded one. Getting the old
        // reference back counts as a failure.
        if (second instanceof BuilderGolem && second != first) helper.succeed();
        else helper.fail("Builder revival did not restore its own entity");
    }

}
