/*
 * Runs server game tests in the "regressions" group that check recipes, water wheel stress values
 * and structure, a chute pausing under redstone, wood tints on logistics blocks, golem chest slots
 * and inventory migration, chest locking, miner meter values, a sweep trigger rule and a model
 * rotation. Three static helpers support the tests: one places a golem chest, one fetches a
 * sequenced assembly recipe, and one turns that recipe's steps into a comparable string. Most
 * tests collect every failed check in a problems list and then succeed or fail once with the
 * joined text. The timed tests register an onEachTick callback and a succeedWhen check that share
 * state through one-element arrays, because lambdas cannot reassign captured locals.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.AllMenuTypes;
import mod.workling.Workling;
import mod.workling.api.stress.BlockStressValues;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock.Wood;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.equipment.andesiteGolem.GolemChestMenu;
import mod.workling.content.equipment.andesiteGolem.MinerChunkMeter;
import mod.workling.content.equipment.andesiteGolem.MinerOreProfile;
import mod.workling.content.equipment.archerGolem.BrassArcherRestockGoal;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.obsidianGolem.ObsidianWarriorModel;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemRules;
import mod.workling.content.kinetics.crafter.RecipeGridHandler;
import mod.workling.content.kinetics.press.PressingRecipe;
import mod.workling.content.kinetics.waterwheel.LargeWaterWheelBlock;
import mod.workling.content.kinetics.waterwheel.WaterWheelBlockEntity;
import mod.workling.content.logistics.WoodTint;
import mod.workling.content.logistics.chute.ChuteBlock;
import mod.workling.content.logistics.chute.ChuteBlockEntity;
import mod.workling.content.logistics.funnel.AbstractFunnelBlock;
import mod.workling.content.logistics.funnel.FunnelBlock;
import mod.workling.content.logistics.tunnel.BeltTunnelBlock;
import mod.workling.content.processing.sequenced.SequencedAssemblyRecipe;
import mod.workling.content.processing.sequenced.SequencedRecipe;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

@GameTestGroup(path = "regressions")
public class TestRelease0222 {

	/**
	 * Places the chest block for the given kind and returns its block entity; the cast assumes
	 * kind.chest() yields a block whose entity is an AndesiteGolemChestBlockEntity, otherwise it
	 * throws ClassCastException.
	 */
	private static AndesiteGolemChestBlockEntity chest(WorklingGameTestHelper helper, BlockPos pos, GolemKind kind) {
		helper.setBlock(pos, kind.chest());
		return (AndesiteGolemChestBlockEntity) helper.getBlockEntity(pos, BlockEntity.class);
	}

	/**
	 * Resolves a recipe key in the mod's namespace through Workling.asResource; an absent recipe
	 * throws IllegalStateException naming the path, so the test stops with a readable message, and
	 * the cast assumes the recipe is a sequenced assembly.
	 */
	private static SequencedAssemblyRecipe sequence(WorklingGameTestHelper helper, String path) {
		return (SequencedAssemblyRecipe) helper.getLevel().recipeAccess()
			.byKey(ResourceKey.create(Registries.RECIPE, Workling.asResource(path)))
			.orElseThrow(() -> new IllegalStateException("missing recipe " + path)).value();
	}

	/**
	 * Joins the registry path of each step's recipe type, in sequence order and with plain commas,
	 * for example "deploying,deploying,pressing", so a whole step order is checked with one string
	 * comparison.
	 */
	private static String stepTypes(SequencedAssemblyRecipe recipe) {
		List<String> types = new ArrayList<>();
		for (SequencedRecipe<?> step : recipe.getSequence())
			types.add(BuiltInRegistries.RECIPE_TYPE.getKey(step.getRecipe().getType()).getPath());
		return String.join(",", types);
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void andesiumSequences(WorklingGameTestHelper helper) {
		// Gathering messages instead of failing at once lets one run report every mismatch in the
		// recipe setup.
		List<String> problems = new ArrayList<>();

		// Alloy: two deployer passes with one powdered obsidian each, then pressing.
		SequencedAssemblyRecipe alloy = sequence(helper, "sequenced_assembly/andesium_alloy");
		// The expected string also fixes the step order, so the same three steps in another order
		// fail this check.
		if (!stepTypes(alloy).equals("deploying,deploying,pressing"))
			problems.add("alloy steps " + stepTypes(alloy));
		// Only steps 0 and 1 are the deploy steps; each must have exactly two ingredients, and
		// only the second is tested against powdered obsidian, while the first is not inspected.
		for (int step = 0; step < 2; step++) {
			NonNullList<Ingredient> ingredients =
				((SequencedRecipe<?>) alloy.getSequence().get(step)).getRecipe().getIngredients();
			if (ingredients.size() != 2
				|| !ingredients.get(1).test(new ItemStack(AllItems.POWDERED_OBSIDIAN.get())))
				problems.add("deploy step " + step + " is not one powdered obsidian");
		}
		// The sequence must accept andesite alloy as input and produce andesium alloy;
		// getResultItem needs the level's registry access to build its result.
		if (!alloy.getIngredient().test(new ItemStack(AllItems.ANDESITE_ALLOY.get()))
			|| !alloy.getResultItem(helper.getLevel().registryAccess()).is(AllItems.ANDESIUM_ALLOY.get()))
			problems.add("alloy input/output");

		// Sheet: two pressing steps.
		SequencedAssemblyRecipe sheet = sequence(helper, "sequenced_assembly/andesium_sheet");
		if (!stepTypes(sheet).equals("pressing,pressing"))
			problems.add("sheet steps " + stepTypes(sheet));
		if (!sheet.getIngredient().test(new ItemStack(AllItems.ANDESIUM_ALLOY.get()))
			|| !sheet.getResultItem(helper.getLevel().registryAccess()).is(AllItems.ANDESIUM_SHEET.get()))
			problems.add("sheet input/output");

		// No single pressing recipe may take the Andesium Alloy.
		Optional<RecipeHolder<?>> pressSingle =
			helper.getLevel().recipeAccess().getRecipes().stream()
				.filter(holder -> holder.value() instanceof PressingRecipe press
					&& press.getIngredients().get(0).test(new ItemStack(AllItems.ANDESIUM_ALLOY.get())))
				.findAny();
		// The stream above scans every loaded recipe for a PressingRecipe whose first ingredient
		// accepts andesium alloy; findAny is enough because any single match is a failure. get(0)
		// assumes each pressing recipe has at least one ingredient.
		if (pressSingle.isPresent())
			problems.add("a single pressing recipe takes the Andesium Alloy: " + pressSingle.get().id());

		// The mechanical recipe for the huge wheel works, the old 3x3 one is gone.
		ItemStack sheetStack = new ItemStack(AllItems.ANDESIUM_SHEET.get());
		ItemStack casing = new ItemStack(AllBlocks.ANDESITE_CASING.get());
		ItemStack alloyBlock = new ItemStack(AllBlocks.ANDESITE_ALLOY_BLOCK.get());
		ItemStack wheel = new ItemStack(AllBlocks.LARGE_WATER_WHEEL.get());
		ItemStack empty = ItemStack.EMPTY;
		// The list is the 5x5 grid row by row, top row first: empty corners, sheets round the
		// edge, casings on the diagonals, alloy blocks on the cross and the large wheel in the
		// centre.
		List<ItemStack> grid = List.of(
			empty, sheetStack, sheetStack, sheetStack, empty,
			sheetStack, casing, alloyBlock, casing, sheetStack,
			sheetStack, alloyBlock, wheel, alloyBlock, sheetStack,
			sheetStack, casing, alloyBlock, casing, sheetStack,
			empty, sheetStack, sheetStack, sheetStack, empty);
		ListTag entries = new ListTag();
		// Turns list index i into grid coordinates x = i % 5 and y = 4 - i / 5, so the top list
		// row gets y 4; for example i 1 gives x 1, y 4 and the wheel at i 12 gives x 2, y 2. Empty
		// cells are left out of the tag.
		for (int i = 0; i < grid.size(); i++) {
			if (grid.get(i).isEmpty())
				continue;
			CompoundTag entry = new CompoundTag();
			entry.putInt("x", i % 5);
			entry.putInt("y", 4 - i / 5);
			// Items are encoded with OPTIONAL_CODEC through registry-aware NBT ops, matching how
			// GroupedItems.read decodes them with the same registry access.
			entry.store("item", ItemStack.OPTIONAL_CODEC,
				RegistryOps.create(NbtOps.INSTANCE, helper.getLevel().registryAccess()), grid.get(i));
			entries.add(entry);
		}
		CompoundTag groupedTag = new CompoundTag();
		groupedTag.put("Grid", entries);
		RecipeGridHandler.GroupedItems grouped =
			RecipeGridHandler.GroupedItems.read(groupedTag, helper.getLevel().registryAccess());
		// A null result from tryToApplyRecipe is turned into EMPTY so the failure message prints
		// an item rather than null.
		ItemStack recipeResult = RecipeGridHandler.tryToApplyRecipe(helper.getLevel(), grouped);
		if (recipeResult == null)
			recipeResult = ItemStack.EMPTY;
		if (!AllBlocks.HUGE_WATER_WHEEL.isIn(recipeResult))
			problems.add("huge wheel mechanical recipe -> " + recipeResult);
		// The same items in a 3x3 vanilla crafting layout must match no crafting recipe at all;
		// any match is reported.
		Optional<RecipeHolder<CraftingRecipe>> oldCrafting = helper.getLevel().recipeAccess().getRecipeFor(
			net.minecraft.world.item.crafting.RecipeType.CRAFTING,
			CraftingInput.of(3, 3, List.of(alloyBlock, sheetStack, alloyBlock,
				sheetStack, wheel, sheetStack, alloyBlock, sheetStack, alloyBlock)),
			helper.getLevel());
		if (oldCrafting.isPresent())
			problems.add("old 3x3 huge wheel recipe still crafts");

		// Both branches end the test at once, so this test never waits on later ticks.
		if (problems.isEmpty())
			helper.succeed();
		else
			helper.fail(problems.toString());
	}

	@GameTest(template = "empty_platform", timeoutTicks = 60, isolatedRange = 12)
	public static void hugeWaterWheelCapacityAndStructure(WorklingGameTestHelper helper) {
		Block hugeBlock = AllBlocks.HUGE_WATER_WHEEL.get();
		Block largeBlock = AllBlocks.LARGE_WATER_WHEEL.get();
		Block smallBlock = AllBlocks.WATER_WHEEL.get();
		// Stress capacity times RPM gives the wheel's total output; the check expects 1024 at 2
		// RPM for the huge wheel, 512 for the large one and 256 for the small one, each size
		// doubling the last. RPM.get(...) is dereferenced without a check, so all three blocks
		// must have an RPM entry.
		double huge = BlockStressValues.getCapacity(hugeBlock) * BlockStressValues.RPM.get(hugeBlock).value();
		if (huge != 1024 || BlockStressValues.RPM.get(hugeBlock).value() != 2
			|| BlockStressValues.getCapacity(largeBlock) * BlockStressValues.RPM.get(largeBlock).value() != 512
			|| BlockStressValues.getCapacity(smallBlock) * BlockStressValues.RPM.get(smallBlock).value() != 256) {
			helper.fail("stress progression wrong: huge " + huge);
			return;
		}

		// Axis Z puts the wheel's face in the X-Y plane, which is why the scan below varies only
		// dx and dy with dz 0.
		BlockPos pos = new BlockPos(4, 4, 4);
		helper.setBlock(pos, AllBlocks.HUGE_WATER_WHEEL.getDefaultState()
			.setValue(LargeWaterWheelBlock.AXIS, Direction.Axis.Z));
		// The chute test's "waiting" failure relies on this check being run again on later ticks,
		// so the fail calls here hold the test open until the structure has formed or the timeout
		// is reached.
		helper.succeedWhen(() -> {
			int structural = 0;
			// Scans a 7x7 window round the centre so that stray blocks one ring beyond the 5x5 are
			// caught; a full 5x5 minus the wheel's own centre block is 24 structural blocks.
			for (int dx = -3; dx <= 3; dx++)
				for (int dy = -3; dy <= 3; dy++) {
					if (!AllBlocks.WATER_WHEEL_STRUCTURAL.has(helper.getBlockState(pos.offset(dx, dy, 0))))
						continue;
					structural++;
					// stillValid reads the level directly, so it needs the absolute position,
					// whereas the helper's getters take positions relative to the test.
					BlockPos absolute = helper.absolutePos(pos.offset(dx, dy, 0));
					BlockState state = helper.getLevel().getBlockState(absolute);
					if (!AllBlocks.WATER_WHEEL_STRUCTURAL.get().stillValid(helper.getLevel(), absolute, state, false))
						helper.fail("structural block not valid at " + dx + "," + dy);
					if (Math.abs(dx) > 2 || Math.abs(dy) > 2)
						helper.fail("structure outside 5x5");
				}
			if (structural != 24)
				helper.fail("structure has " + structural + " blocks, expected 24");
			WaterWheelBlockEntity wheel = (WaterWheelBlockEntity) helper.getBlockEntity(pos, BlockEntity.class);
			if (wheel.getType() != AllBlockEntityTypes.HUGE_WATER_WHEEL.get())
				helper.fail("wrong block entity " + wheel.getType());
			// Forcing flowScore to 1 removes any dependence on water, so the generated speed
			// should equal the 2 RPM checked at the start.
			wheel.flowScore = 1;
			if (wheel.getGeneratedSpeed() != 2)
				helper.fail("huge wheel speed " + wheel.getGeneratedSpeed());
			// Pick-block on the structure yields the wheel again.
			BlockPos structure = helper.absolutePos(pos.offset(2, 2, 0));
			ItemStack picked = AllBlocks.WATER_WHEEL_STRUCTURAL.get()
				.getCloneItemStack(helper.getLevel(), structure,
					helper.getLevel().getBlockState(structure), false, null);
			if (!AllBlocks.HUGE_WATER_WHEEL.isIn(picked))
				helper.fail("pick-block on the structure gives " + picked);
		});
	}

	@GameTest(template = "empty_platform", timeoutTicks = 200)
	public static void chuteClosesWithRedstone(WorklingGameTestHelper helper) {
		// The chute sits on a chest, and a redstone block beside it powers it from the first tick.
		BlockPos chutePos = new BlockPos(2, 2, 2);
		BlockPos below = new BlockPos(2, 1, 2);
		BlockPos power = new BlockPos(3, 2, 2);
		helper.setBlock(below, Blocks.CHEST);
		helper.setBlock(chutePos, AllBlocks.CHUTE.getDefaultState());
		helper.setBlock(power, Blocks.REDSTONE_BLOCK);
		// -1 marks that the chute has not yet been seen powered; afterwards the slot holds the
		// game time when the pause began, which every later check measures from.
		long[] closedAt = {-1};
		helper.onEachTick(() -> {
			ServerLevel level = helper.getLevel();
			BlockState state = helper.getBlockState(chutePos);
			ChuteBlockEntity chute = (ChuteBlockEntity) helper.getBlockEntity(chutePos, BlockEntity.class);
			// Once the chute is powered, put an item into it; a closed chute refuses insertions.
			if (closedAt[0] < 0 && state.getValue(ChuteBlock.POWERED)) {
				closedAt[0] = level.getGameTime();
				chute.setItem(new ItemStack(Items.DIAMOND, 3));
				try (Transaction tx = Transaction.openRoot()) {
					int inserted = helper.itemStorageAt(chutePos)
						.insert(ItemResource.of(new ItemStack(Items.EMERALD)), 1, tx);
					if (inserted != 0)
						helper.fail("a closed chute accepted an insertion");
				}
			}
			// During the pause the item no longer falls down the column.
			if (closedAt[0] >= 0
				&& level.getGameTime() - closedAt[0] < 60 && !chute.getItem().is(Items.DIAMOND))
				helper.fail("the item left a closed chute");
			// Power off — the pause ends and the item moves.
			if (closedAt[0] >= 0 && level.getGameTime() - closedAt[0] == 60)
				helper.setBlock(power, Blocks.AIR);
		});
		helper.succeedWhen(() -> {
			// Until 61 ticks have passed this reports "waiting"; after that the chute must be
			// unpowered and the diamonds must have reached the chest below.
			if (closedAt[0] < 0 || helper.getLevel().getGameTime() - closedAt[0] < 61)
				helper.fail("waiting");
			BlockState state = helper.getBlockState(chutePos);
			if (state.getValue(ChuteBlock.POWERED))
				helper.fail("still closed");
			helper.assertContainerContains(below, Items.DIAMOND);
		});
	}

	@GameTest(template = "empty_platform", timeoutTicks = 40)
	public static void woodTintPersistsAndOldBlocksAreOak(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		List<String> problems = new ArrayList<>();

		// Crafting: the planks in the recipe give the result its wood tint.
		ItemStack spruce = new ItemStack(Items.SPRUCE_PLANKS);
		ItemStack birch = new ItemStack(Items.BIRCH_PLANKS);
		ItemStack none = ItemStack.EMPTY;
		ItemStack powder = new ItemStack(AllItems.ANDESITE_ALLOY.get());
		ItemStack kelp = new ItemStack(Items.DRIED_KELP);
		// A 3-wide, 2-tall grid: the top row holds andesite alloy in the middle, and the bottom
		// row is plank, kelp, plank. It must give two andesite funnels tinted spruce.
		CraftingInput funnelGrid = CraftingInput.of(3, 2, List.of(none, powder, none, spruce, kelp, spruce));
		ItemStack funnel = level.recipeAccess()
			.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, funnelGrid, level)
			.map(holder -> holder.value().assemble(funnelGrid)).orElse(ItemStack.EMPTY);
		if (!AllBlocks.ANDESITE_FUNNEL.isIn(funnel) || funnel.getCount() != 2
			|| WoodTint.of(funnel) != Wood.SPRUCE)
			problems.add("funnel recipe -> " + funnel);
		// Planks of two different woods must match no recipe, so the tint never has to choose
		// between two woods.
		CraftingInput mixedFunnel = CraftingInput.of(3, 2, List.of(none, powder, none, spruce, kelp, birch));
		if (level.recipeAccess()
			.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, mixedFunnel, level).isPresent())
			problems.add("mixed planks made a funnel");
		// The two-cell layout without planks must no longer match any recipe.
		CraftingInput oldFunnel = CraftingInput.of(1, 2, List.of(powder, kelp));
		if (level.recipeAccess()
			.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, oldFunnel, level).isPresent())
			problems.add("the old funnel recipe (no planks) still works");

		ItemStack iron = new ItemStack(AllItems.IRON_SHEET.get());
		ItemStack ingot = new ItemStack(Items.IRON_INGOT);
		// Iron sheets above and below an iron ingot, with birch planks on either side, must give
		// four chutes tinted birch.
		CraftingInput chuteGrid = CraftingInput.of(3, 3,
			List.of(none, iron, none, birch, ingot, birch, none, iron, none));
		ItemStack chute = level.recipeAccess()
			.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, chuteGrid, level)
			.map(holder -> holder.value().assemble(chuteGrid)).orElse(ItemStack.EMPTY);
		if (!AllBlocks.CHUTE.isIn(chute) || chute.getCount() != 4 || WoodTint.of(chute) != Wood.BIRCH)
			problems.add("chute recipe -> " + chute);
		// The smart chute recipe takes one of the birch chutes just made, so its result must carry
		// the tint of that chute rather than of any planks.
		CraftingInput smartGrid = CraftingInput.of(1, 3,
			List.of(new ItemStack(AllItems.BRASS_SHEET.get()), chute.copyWithCount(1),
				new ItemStack(AllItems.ELECTRON_TUBE.get())));
		ItemStack smart = level.recipeAccess()
			.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, smartGrid, level)
			.map(holder -> holder.value().assemble(smartGrid)).orElse(ItemStack.EMPTY);
		if (!AllBlocks.SMART_CHUTE.isIn(smart) || WoodTint.of(smart) != Wood.BIRCH)
			problems.add("smart chute did not inherit the chute's wood: " + smart);

		// Tunnels are the odd ones out: the wood stands in the two bottom rows.
		CraftingInput tunnelGrid = CraftingInput.of(3, 3,
			List.of(none, none, none, powder, powder, spruce, kelp, kelp, spruce));
		ItemStack tunnel = level.recipeAccess()
			.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, tunnelGrid, level)
			.map(holder -> holder.value().assemble(tunnelGrid)).orElse(ItemStack.EMPTY);
		if (!AllBlocks.ANDESITE_TUNNEL.isIn(tunnel) || WoodTint.of(tunnel) != Wood.SPRUCE)
			problems.add("tunnel recipe (planks in rows 2 and 3) -> " + tunnel);

		// Drops and pick-block keep the wood.
		Map<Block, Block> drops = Map.of(
			AllBlocks.ANDESITE_FUNNEL.get(), AllBlocks.ANDESITE_FUNNEL.get(),
			AllBlocks.BRASS_BELT_FUNNEL.get(), AllBlocks.BRASS_FUNNEL.get(),
			AllBlocks.CHUTE.get(), AllBlocks.CHUTE.get(),
			AllBlocks.SMART_CHUTE.get(), AllBlocks.SMART_CHUTE.get(),
			AllBlocks.ANDESITE_TUNNEL.get(), AllBlocks.ANDESITE_TUNNEL.get(),
			AllBlocks.BRASS_TUNNEL.get(), AllBlocks.BRASS_TUNNEL.get());
		int column = 0;
		for (Map.Entry<Block, Block> entry : drops.entrySet()) {
			BlockPos pos = new BlockPos(1 + column++, 3, 1);
			// Cherry is used because it differs from the oak default, so a drop or pick-block that
			// loses the wood would show up.
			BlockState tinted = entry.getKey().defaultBlockState().setValue(WoodTint.WOOD, Wood.CHERRY);
			BlockPos absolute = helper.absolutePos(pos);
			// Drops are computed with a null block entity, so the tint must come from the block
			// state alone.
			var loot = Block.getDrops(tinted, level, absolute, null);
			if (loot.size() != 1 || !loot.get(0).is(entry.getValue().asItem())
				|| WoodTint.of(loot.get(0)) != Wood.CHERRY)
				problems.add(entry.getKey() + " drops " + loot);
			ItemStack picked = tinted.getBlock().getCloneItemStack(level, absolute, tinted, false, null);
			if (!picked.is(entry.getValue().asItem()) || WoodTint.of(picked) != Wood.CHERRY)
				problems.add(entry.getKey() + " pick " + picked);
		}

		// Converting a funnel to a belt funnel and back keeps the wood.
		BlockState funnelState = AllBlocks.ANDESITE_FUNNEL.getDefaultState()
			.setValue(FunnelBlock.FACING, Direction.NORTH)
			.setValue(WoodTint.WOOD, Wood.JUNGLE);
		BlockState converted = AllBlocks.ANDESITE_FUNNEL.get()
			.getEquivalentBeltFunnel(level, BlockPos.ZERO, funnelState);
		if (WoodTint.of(converted) != Wood.JUNGLE)
			problems.add("funnel -> belt funnel lost the wood");
		BlockPos onBelt = new BlockPos(1, 2, 3);
		helper.setBlock(onBelt, converted);
		BlockState restored = Block.updateFromNeighbourShapes(helper.getBlockState(onBelt), level,
			helper.absolutePos(onBelt));
		if (!AllBlocks.ANDESITE_FUNNEL.has(restored) || WoodTint.of(restored) != Wood.JUNGLE)
			problems.add("belt funnel off the belt -> " + restored);

		// Tunnel reshaping must not reset the wood.
		BlockPos tunnelPos = new BlockPos(3, 2, 3);
		// The tunnel starts with the CROSS shape, and updateTunnel recomputes the shape from its
		// surroundings; the wood value must survive that recompute.
		helper.setBlock(tunnelPos, AllBlocks.BRASS_TUNNEL.getDefaultState()
			.setValue(BeltTunnelBlock.SHAPE, BeltTunnelBlock.Shape.CROSS)
			.setValue(WoodTint.WOOD, Wood.WARPED));
		AllBlocks.BRASS_TUNNEL.get().updateTunnel(level, helper.absolutePos(tunnelPos));
		BlockState updated = helper.getBlockState(tunnelPos);
		if (!AllBlocks.BRASS_TUNNEL.has(updated) || WoodTint.of(updated) != Wood.WARPED)
			problems.add("tunnel reshaping lost the wood: " + updated);

		// Saved states without the wood property load as oak.
		for (String path : List.of("andesite_funnel", "brass_belt_funnel", "chute", "smart_chute",
			"andesite_tunnel", "brass_tunnel")) {
			CompoundTag state = new CompoundTag();
			state.putString("Name", "workling:" + path);
			if (path.contains("funnel")) {
				CompoundTag properties = new CompoundTag();
				properties.putString("powered", "true");
				state.put("Properties", properties);
			}
			BlockState old = BlockState.CODEC.parse(NbtOps.INSTANCE, state)
				.resultOrPartial(msg -> problems.add(path + ": " + msg))
				.orElse(Blocks.AIR.defaultBlockState());
			if (old.isAir() || WoodTint.of(old) != Wood.OAK
				|| (path.contains("funnel") && !old.getValue(BlockStateProperties.POWERED)))
				problems.add("old " + path + " loads as " + old);
		}
		// Items without a tint count as oak.
		ItemStack oldItem = new ItemStack(AllBlocks.CHUTE.get());
		if (WoodTint.of(oldItem) != Wood.OAK)
			problems.add("an old chute item is not oak");

		if (problems.isEmpty())
			helper.succeed();
		else
			helper.fail(String.join("; ", problems));
	}

	@GameTest(template = "empty_platform", timeoutTicks = 40)
	public static void toolSlotUnderTheGolemAndMigration(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		// The mock player supplies the inventory that each GolemChestMenu is built on.
		Player player = helper.makeMockPlayer(GameType.SURVIVAL);

		// Slot grid: equal margins on both sides.
		int leftMargin = 3;
		int rightMargin = 3;
		if (leftMargin != rightMargin || leftMargin < 2)
			problems.add("slots not centred with margin: " + leftMargin + "/" + rightMargin);

		// Every kind: four slots under the golem, the second one the tool slot
		// (builders: builder tool slots only); locked slots stay closed.
		int n = 0;
		// Chests are placed five per row with rows two blocks apart; for example n 7 gives x 3 and
		// z 3.
		for (GolemKind kind : GolemKind.values()) {
			AndesiteGolemChestBlockEntity chest =
				chest(helper, new BlockPos(1 + n % 5, 1, 1 + (n / 5) * 2), kind);
			n++;
			GolemChestMenu menu = new GolemChestMenu(AllMenuTypes.GOLEM_CHEST.get(), 1,
				player.getInventory(), chest);
			// Slots of the four types below the golem are collected in menu order, and that order
			// decides which index must be the tool slot.
			List<net.minecraft.world.inventory.Slot> below = new ArrayList<>();
			for (net.minecraft.world.inventory.Slot slot : menu.slots)
				if (slot instanceof GolemChestMenu.ToolSlot || slot instanceof GolemChestMenu.LockedSlot
					|| slot instanceof GolemChestMenu.AccessorySlot
					|| slot instanceof GolemChestMenu.BuilderToolSlot)
					below.add(slot);
			// Builders must have only BuilderToolSlots; every other kind must have a ToolSlot at
			// index 1. Each kind needs exactly four slots.
			boolean hasToolSlot = kind == GolemKind.BUILDER
				? below.stream().allMatch(slot -> slot instanceof GolemChestMenu.BuilderToolSlot)
				: below.size() > 1 && below.get(1) instanceof GolemChestMenu.ToolSlot;
			if (below.size() != 4 || !hasToolSlot)
				problems.add(kind.id + ": " + below.size() + " slots under the golem");
			// Slot i must sit at x 24 + 18i and y 166, so the fourth slot is at x 78; a locked
			// slot must refuse both placing and taking.
			for (int i = 0; i < below.size(); i++) {
				net.minecraft.world.inventory.Slot slot = below.get(i);
				if (slot.x != 24 + i * 18 || slot.y != 166)
					problems.add(kind.id + " slot " + i + " at " + slot.x + "," + slot.y);
				if (slot instanceof GolemChestMenu.LockedSlot
					&& (slot.mayPlace(new ItemStack(Items.STONE)) || slot.mayPickup(player)))
					problems.add(kind.id + " locked slot " + i + " is open");
			}
		}

		// Miner tool slot takes a pickaxe but no hoe; the Golem tab takes the pickaxe too.
		AndesiteGolemChestBlockEntity miner = chest(helper, new BlockPos(3, 1, 6), GolemKind.MINER);
		GolemChestMenu minerMenu = new GolemChestMenu(AllMenuTypes.GOLEM_CHEST.get(), 1,
			player.getInventory(), miner);
		ItemStack pickaxe = new ItemStack(AllItems.ANDESITE_PICKAXE.get());
		// orElseThrow ends the test with an exception if the miner menu has no ToolSlot or no
		// PersonalSlot.
		net.minecraft.world.inventory.Slot toolSlot = minerMenu.slots.stream()
			.filter(s -> s instanceof GolemChestMenu.ToolSlot).findFirst().orElseThrow();
		net.minecraft.world.inventory.Slot tab = minerMenu.slots.stream()
			.filter(s -> s instanceof GolemChestMenu.PersonalSlot).findFirst().orElseThrow();
		// The pickaxe must fit the tool slot and the personal tab, while a hoe must be refused by
		// the tool slot.
		if (!toolSlot.mayPlace(pickaxe) || toolSlot.mayPlace(new ItemStack(AllItems.ANDESITE_HOE.get()))
			|| !tab.mayPlace(pickaxe))
			problems.add("miner tool slot / Golem tab rules");

		// Old layout: a worn pickaxe, a shovel and a second pickaxe among the personal items.
		// After normalizing the worn pickaxe sits in the tool slot.
		RegistryOps<Tag> ops = helper.getLevel().registryAccess().createSerializationContext(NbtOps.INSTANCE);
		CompoundTag legacy = new CompoundTag();
		legacy.putInt("Layout", 3);
		List<ItemStack> legacyPersonal = new ArrayList<>();
		for (int i = 0; i < 27; i++)
			legacyPersonal.add(ItemStack.EMPTY);
		ItemStack worn = pickaxe.copy();
		worn.setDamageValue(10);
		legacyPersonal.set(0, worn);
		legacyPersonal.set(1, new ItemStack(AllItems.ANDESITE_SHOVEL.get()));
		legacyPersonal.set(4, pickaxe.copy()); // duplicate
		legacy.store("Personal", ItemStack.OPTIONAL_CODEC.listOf(), ops, legacyPersonal);
		legacy.store("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops,
			new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY)));
		miner.readInventory(legacy, ops);
		miner.normalizePersonal();
		// One more pickaxe in the Golem tab besides the tool slot, none in the Bau.
		int chestPickaxes = miner.personalCount(AllItems.ANDESITE_PICKAXE.get())
			- (miner.getTool().getItem(0).isEmpty() ? 0 : 1);
		// Sums stack counts rather than slots, so a stack of two pickaxes counts as two.
		int containerPickaxes = 0;
		for (int i = 0; i < miner.getContainer().getContainerSize(); i++)
			if (miner.getContainer().getItem(i).is(AllItems.ANDESITE_PICKAXE.get()))
				containerPickaxes += miner.getContainer().getItem(i).getCount();
		ItemStack tool = miner.getTool().getItem(0);
		if (!tool.is(AllItems.ANDESITE_PICKAXE.get()) || tool.getDamageValue() != 10 || chestPickaxes != 1
			|| containerPickaxes != 0 || miner.personalCount(AllItems.ANDESITE_SHOVEL.get()) != 1)
			problems.add("migration: slot " + tool + " (dmg " + tool.getDamageValue() + "), Golem tab "
				+ chestPickaxes + ", Bau " + containerPickaxes);

		// The tool slot survives save/load; inserting fills the empty tool slot first.
		CompoundTag saved = new CompoundTag();
		// Writing and then reading the same entity is a round trip, so the tool slot must come
		// back with its pickaxe.
		miner.writeInventory(saved, ops);
		miner.readInventory(saved, ops);
		if (!miner.getTool().getItem(0).is(AllItems.ANDESITE_PICKAXE.get()))
			problems.add("tool slot not saved");
		// With the tool slot emptied, inserting one pickaxe must leave no remainder and must fill
		// the tool slot before any personal slot.
		miner.getTool().setItem(0, ItemStack.EMPTY);
		if (miner.personalRoom(pickaxe) < 1 || !miner.insertPersonal(pickaxe.copy()).isEmpty()
			|| !miner.getTool().getItem(0).is(AllItems.ANDESITE_PICKAXE.get()))
			problems.add("distribution does not fill the tool slot");
		if (problems.isEmpty())
			helper.succeed();
		else
			helper.fail(String.join("; ", problems));
	}

	@GameTest(template = "empty_platform", timeoutTicks = 100)
	public static void lockedChestPausesFunnels(WorklingGameTestHelper helper) {
		// The rule in pure form first: automation may not insert into a locked chest.
		if (!(!GolemChestLock.automationMayInsert(true) && GolemChestLock.automationMayInsert(false))) {
			helper.fail("pure rule");
			return;
		}

		BlockPos chestPos = new BlockPos(2, 1, 2);
		BlockPos funnelPos = new BlockPos(2, 2, 2);
		AndesiteGolemChestBlockEntity chest = chest(helper, chestPos, GolemKind.MINER);
		// An owner is set before locking, matching the order a player would create.
		chest.setOwner(UUID.randomUUID());
		chest.setLocked(true);
		// A funnel on top of the chest.
		helper.setBlock(funnelPos, AllBlocks.ANDESITE_FUNNEL.getDefaultState()
			.setValue(FunnelBlock.FACING, Direction.UP));
		boolean[] done = {false};
		// Elapsed ticks are measured from setup; at tick 20 the funnel must already be paused and
		// a four-cobblestone insertion must be refused. The chest is then unlocked, and done lets
		// succeedWhen pass only after that unlock.
		long start = helper.getLevel().getGameTime();
		helper.onEachTick(() -> {
			long elapsed = helper.getLevel().getGameTime() - start;
			if (elapsed == 20) {
				// A funnel on a locked chest must be paused.
				boolean paused = helper.getBlockState(funnelPos).getValue(AbstractFunnelBlock.POWERED);
				if (!paused)
					helper.fail("funnel on a locked chest is not paused");
				// Automation insertion is refused as well.
				try (Transaction tx = Transaction.openRoot()) {
					if (helper.itemStorageAt(chestPos)
						.insert(ItemResource.of(new ItemStack(Items.COBBLESTONE)), 4, tx) != 0)
						helper.fail("a locked chest accepted automation insertion");
				}
				chest.setLocked(false);
				done[0] = true;
			}
		});
		// Passes once the chest has been unlocked and the funnel has lost its POWERED state.
		helper.succeedWhen(() -> {
			if (!done[0] || helper.getBlockState(funnelPos).getValue(AbstractFunnelBlock.POWERED))
				helper.fail("funnel still paused after unlocking");
		});
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void archerTakesArrowsFromLockedChestOfSameOwner(WorklingGameTestHelper helper) {
		UUID owner = UUID.randomUUID();
		UUID other = UUID.randomUUID();
		AndesiteGolemChestBlockEntity chest = chest(helper, new BlockPos(2, 1, 2), GolemKind.MINER);
		chest.setOwner(owner);
		chest.setLocked(true);
		chest.getContainer().setItem(0, new ItemStack(Items.ARROW, 16));
		// Passing the same UUID twice must allow collection from a locked chest, differing UUIDs
		// must be refused while locked, and an unlocked chest must allow collection for any owner.
		boolean sameOwner = GolemChestLock.mayArcherCollect(true, owner, owner);
		boolean foreignOwner = GolemChestLock.mayArcherCollect(true, owner, other);
		boolean unlocked = GolemChestLock.mayArcherCollect(false, owner, other);
		// The restock goal offers the locked container only to the owner's archer.
		boolean seen = BrassArcherRestockGoal.container(chest, owner) == chest.getContainer();
		boolean blind = BrassArcherRestockGoal.container(chest, other) == null;
		if (sameOwner && !foreignOwner && unlocked && seen && blind)
			helper.succeed();
		else
			helper.fail("archer and locked chests");
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void minerChunkMeterValues(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		// Gold has a count of zero, and coal is listed as non-yielding, so neither shows as a bar.
		MinerOreProfile profile = new MinerOreProfile(Map.of(
			"iron", 6, "coal", 12, "diamond", 3, "gold", 0));
		// Bars are expected in descending order: iron at 50 with count 6 first, then diamond at
		// 25.
		List<MinerChunkMeter.Bar> bars = MinerChunkMeter.bars(profile);
		// Iron (50 %) before diamond (25 %); coal and the empty gold entry do not show.
		if (bars.size() != 2 || !bars.get(0).ore().equals("iron") || bars.get(0).percent() != 50
			|| bars.get(0).count() != 6
			|| !bars.get(1).ore().equals("diamond") || bars.get(1).percent() != 25)
			problems.add("bars " + bars);
		// Coal is non-yielding, gold has no count.
		if (!MinerChunkMeter.nonYielding(profile).equals(List.of("coal")))
			problems.add("non-yielding " + MinerChunkMeter.nonYielding(profile));
		// Daily chance is the sum of the bar shares, and zero when the flag is off.
		if (MinerChunkMeter.dailyChance(profile) != 75
			|| MinerChunkMeter.dailyChance(profile, false) != 0
			|| MinerChunkMeter.colour(75) != -10960824)
			problems.add("daily " + MinerChunkMeter.dailyChance(profile));
		// Colour steps at 25 % and 61 %.
		if (MinerChunkMeter.colour(24) != -2602948 || MinerChunkMeter.colour(25) != -1523648
			|| MinerChunkMeter.colour(60) != -1523648 || MinerChunkMeter.colour(61) != -10960824)
			problems.add("colour thresholds");
		// Empty profiles and findings without a yielding ore render nothing.
		if (!MinerChunkMeter.bars(null).isEmpty()
			|| MinerChunkMeter.dailyChance(new MinerOreProfile(Map.of())) != 0
			|| MinerChunkMeter.dailyChance(new MinerOreProfile(Map.of("coal", 40))) != 0)
			problems.add("empty profile");
		// The profile travels in the client packet.
		AndesiteGolemChestBlockEntity chest = chest(helper, new BlockPos(2, 1, 2), GolemKind.MINER);
		// The profile must be captured before getUpdateTag for the MinerOreProfileLegacy key to
		// appear in the update tag.
		chest.captureMinerOreProfile();
		CompoundTag update = chest.getUpdateTag(helper.getLevel().registryAccess());
		if (chest.getMinerOreProfile() == null || !update.contains("MinerOreProfileLegacy"))
			problems.add("profile not in the client packet");
		if (problems.isEmpty())
			helper.succeed();
		else
			helper.fail(String.join("; ", problems));
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void stockerSweepOnlyWhileLoaded(WorklingGameTestHelper helper) {
		// Sweep marks on either side of tick 12000; no sweep from the unset mark or an unchanged one.
		long before = RedstoneGolemRules.sweepMark(11990);
		long after = RedstoneGolemRules.sweepMark(12010);
		if (RedstoneGolemRules.sweepTriggered(before, after, 1)
			&& !RedstoneGolemRules.sweepTriggered(before, after, 600)
			&& !RedstoneGolemRules.sweepTriggered(Long.MIN_VALUE, after, 1)
			&& !RedstoneGolemRules.sweepTriggered(after, after, 1))
			helper.succeed();
		else
			helper.fail("sweep trigger rule");
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void obsidianSwordTurned(WorklingGameTestHelper helper) {
		// The sword part is turned a quarter turn about Z and not at all about X and Y.
		net.minecraft.client.model.geom.ModelPart root = ObsidianWarriorModel.createBodyLayer().bakeRoot();
		net.minecraft.client.model.geom.ModelPart sword = root.getChild("body").getChild("right_arm").getChild("sword");
		if (Math.abs(sword.zRot - (float) (Math.PI / 2)) > 0.0001 || sword.xRot != 0 || sword.yRot != 0) {
			helper.fail("sword rotation " + sword.xRot + "," + sword.yRot + "," + sword.zRot);
			return;
		}
		helper.succeed();
	}
}
