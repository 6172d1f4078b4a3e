package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderWorkGoal;
import mod.workling.content.equipment.andesiteGolem.FarmerGolem;
import mod.workling.content.equipment.andesiteGolem.WarriorGuard;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;
import mod.workling.content.kinetics.base.DirectionalAxisKineticBlock;
import mod.workling.content.kinetics.base.IRotate;
import mod.workling.content.kinetics.saw.SawBlock;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.createmod.catnip.api.math.AngleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Vector3f;

/**
 * Regression tests for the beta5 changes.
 * <ul>
 *   <li>{@link #builderClimbsScaffoldingFromHole} — the builder golem climbs out of a
 *       pit on scaffolding and builds a tall wall without teleporting;</li>
 *   <li>{@link #sawRightClickTurnsAndBladeFollowsShafts} — right click turns a vertical
 *       saw and the blade turns with the shafts in every orientation;</li>
 *   <li>{@link #warriorOffenceIsAnyGolemNotOwn} — the warrior counts another player's
 *       strikes against the owner's golems, not strikes against one's own golems;</li>
 *   <li>{@link #jetpackSwapsDryTankByItself} — a dry jetpack swaps in another
 *       water fuel tank by itself.</li>
 * </ul>
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta5 {
	/** Tolerance for the test's own observer: a teleport is a jump, a step is not. */
	private static final double TELEPORT_STEP = 1.2;

	/** Ticks the builder test may run. */
	private static final int TIMEOUT = 6000;

	/**
	 * A 3 wide, 7 tall wall is captured into a schematic and built by a builder golem
	 * spawned in a pit: it has to put scaffolding up, climb it without teleporting,
	 * and take all scaffolding down again.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = TIMEOUT)
	public static void builderClimbsScaffoldingFromHole(WorklingGameTestHelper helper) {
		BlockPos chestPos = new BlockPos(2, 1, 2);
		// Corner of the wall, away from the pit.
		BlockPos origin = new BlockPos(12, 1, 12);

		// A 3 wide, 7 tall wall on the floor, built by hand, captured into a schematic
		// and removed again.
		Map<BlockPos, BlockState> column = new LinkedHashMap<>();
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 7; y++)
				column.put(origin.offset(x, y, 0), Blocks.COBBLESTONE.defaultBlockState());
		column.forEach(helper::setBlock);

		String schematicName = "builder_beta5_tall";
		// The bounds origin to origin+(2,6,0) cover exactly the 3×7×1 wall, given in absolute
		// positions. The folder name must match the one passed to SchematicItem.create.
		SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"),
			schematicName, true, helper.getLevel(), helper.absolutePos(origin), helper.absolutePos(origin.offset(2, 6, 0)));
		// The wall is cleared after export, so the golem has to build every block itself.
		column.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));

		// The pit: stone walls three high around the golem's spawn.
		BlockPos pit = new BlockPos(6, 1, 6);
		// A ring of 8 columns, each 3 high (24 stone). The centre is skipped and left as the spawn
		// spot.
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++)
				for (int dy = 0; dy < 3; dy++)
					if (dx != 0 || dz != 0)
						helper.setBlock(pit.offset(dx, dy, dz), Blocks.STONE);

		ItemStack blueprint = SchematicItem.create(helper.getLevel(), schematicName + ".nbt", "BuilderTest");
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		// Anchored at the same absolute corner that was captured, so the build lands where the
		// wall stood.
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(origin));

		helper.setBlock(chestPos, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
		AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(chestPos, BlockEntity.class);
		BuilderProject project = chest.builder();
		// Fills tool slots 0..3 from the first four entries of TOOL_IDS.
		for (int i = 0; i < 4; i++) {
			ItemLike tool = BuiltInRegistries.ITEM.getValue(Identifier.parse(BuilderProject.TOOL_IDS.get(i)));
			project.tools.setItem(i, new ItemStack(tool));
		}
		project.materials.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
		// Unrelated items in the chest's personal inventory.
		chest.getPersonal().setItem(0, new ItemStack(Items.GUNPOWDER, 64));
		project.setReplaceMode(3);
		// This is a toggle, so a single call flips the default. A second call would undo it.
		project.toggleSkipMissing();

		BuilderGolem golem = helper.spawn(AllEntityTypes.BUILDER_GOLEM.get(), pit, EntitySpawnReason.TRIGGERED);
		golem.setChest(helper.absolutePos(chestPos));
		chest.linkGolem(golem.getUUID());

		project.schematic.setItem(0, blueprint);
		// The build starts a few ticks later, after the blueprint is in place and the golem is
		// linked.
		helper.runAfterDelay(5, () -> project.play());

		// Single-element arrays so the lambda can update state between ticks; captured locals must
		// be effectively final.
		Vec3[] prev = { null };
		int[] jumps = { 0 };
		double[] highest = { 0 };
		helper.succeedWhen(() -> {
			Vec3 now = golem.position();
			// The condition runs once per tick, so this compares consecutive ticks. Walking or
			// climbing moves less than 1.2 blocks a tick; anything farther counts as a jump.
			if (prev[0] != null && now.distanceTo(prev[0]) > TELEPORT_STEP)
				jumps[0]++;
			prev[0] = now;
			// The wall runs from y 1 to y 7 and a block may be placed at most 3 above the feet
			// (checked below). So the top block needs the feet at y 4 or higher; the 3.9 threshold
			// allows for float error.
			highest[0] = Math.max(highest[0], helper.relativeVec(now).y);

			BuilderWorkGoal goal = golem.buildGoal();
			String status = " (placed " + project.placed
				+ ", status " + project.statusMsg
				+ ", scaffolds " + (goal == null ? -1 : goal.scaffoldsPlaced)
				+ ", pos " + helper.relativeVec(now) + ")";

			// Each failed check throws, and succeedWhen retries every tick until the timeout. The
			// test passes only on a tick where every check holds, and the report shows the last
			// failure.
			for (Map.Entry<BlockPos, BlockState> e : column.entrySet())
				helper.assertBlockState(e.getKey(), s -> s.is(e.getValue().getBlock()),
					s -> Component.literal("block " + e.getKey() + " is " + s + status));
			if (!"finished".equals(project.statusMsg))
				helper.fail("blocks placed, build not finished" + status);
			// This must come before the checks below that dereference goal; the status text above
			// guards null on its own.
			if (goal == null)
				helper.fail("no build goal");

			if (jumps[0] > 0 || goal.teleports > 0)
				helper.fail("the golem teleported: " + jumps[0] + " position jumps, "
					+ goal.teleports + " rescues");
			if (goal.scaffoldsPlaced < 4)
				helper.fail("only " + goal.scaffoldsPlaced + " scaffolding blocks were put up");
			if (highest[0] < 3.9)
				helper.fail("the golem never stood higher than " + highest[0]);
			if (goal.highestReach > 3)
				helper.fail("a block " + goal.highestReach + " above the golem's feet was placed without climbing");
			if (!project.scaffolds.isEmpty())
				helper.fail("scaffolding left up: " + project.scaffolds);
			// Scans x 0..21, z 0..19 over layers y 1..7, where the wall and any scaffolding for it
			// could stand. One scaffold anywhere keeps the test from passing.
			for (int x = 0; x < 22; x++)
				for (int z = 0; z < 20; z++)
					for (int y = 1; y < 8; y++)
						if (AllBlocks.BUILDER_SCAFFOLD.has(helper.getBlockState(new BlockPos(x, y, z))))
							helper.fail("a scaffolding is still at " + new BlockPos(x, y, z));

			Workling.LOGGER.warn(
				"[beta5-builder] finished at tick {}: {} scaffolding blocks, stood up to y {}, "
					+ "highest block {} above its feet, {} teleports, {} trips home",
				helper.getTick(), goal.scaffoldsPlaced, highest[0], goal.highestReach,
					jumps[0] + goal.teleports, golem.chestTrips());
		});
	}

	/**
	 * A wrench right click turns a vertical saw and keeps its side tips shown. Sweeps
	 * all six facings and both axis flags and checks the blade does not turn against
	 * its shafts.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 40)
	public static void sawRightClickTurnsAndBladeFollowsShafts(WorklingGameTestHelper helper) {
		BlockPos saw = new BlockPos(2, 2, 2);
		BlockState start = AllBlocks.MECHANICAL_SAW.getDefaultState()
			.setValue(BlockStateProperties.FACING, Direction.UP)
			.setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true);
		helper.setBlock(saw, start);

		var player = helper.makeMockServerPlayer(GameType.SURVIVAL);
		BlockPos abs = helper.absolutePos(saw);
		var hit = new BlockHitResult(Vec3.atCenterOf(abs), Direction.NORTH, abs, false);
		var context = new UseOnContext(helper.getLevel(), player, InteractionHand.MAIN_HAND,
			new ItemStack(AllItems.WRENCH.get()), hit);

		((SawBlock) start.getBlock()).onWrenched(start, context);
		// BlockState is immutable, so the turned state has to be read back from the level.
		BlockState turned = helper.getBlockState(saw);
		if (turned.equals(start))
			helper.fail("the right click with the wrench did not turn the vertical saw");
		// Only states with SIDE_PORTS are checked.
		if (turned.hasProperty(SawBlock.SIDE_PORTS) && !turned.getValue(SawBlock.SIDE_PORTS))
			helper.fail("the right click hid the side tips (that is the left click now)");

		// Where the turned up axis lies along the rotation axis, the blade's spin sign
		// must not be against it.
		List<String> wrong = new ArrayList<>();
		// 6 facings × 2 flags = 12 states. All failures are gathered and reported together.
		for (Direction facing : Direction.values()) {
			for (boolean along : new boolean[] { false, true }) {
				// Built from start, so every other property stays as in start.
				BlockState state = start
					.setValue(BlockStateProperties.FACING, facing)
					.setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, along);
				Direction.Axis blade = ((IRotate) state.getBlock()).getRotationAxis(state);
				// The block's up axis, turned to the facing.
				Vector3f axis = new Vector3f(0, 1, 0)
					.rotateX(AngleHelper.rad(AngleHelper.verticalAngle(facing)))
					.rotateY(AngleHelper.rad(AngleHelper.horizontalAngle(facing)));
				// Vertical saws with the flag set take the other horizontal axis: a quarter turn
				// about Y.
				if (!SawBlock.isHorizontal(state) && along)
					axis.rotateY(AngleHelper.rad(90));
				// Axis ordinals X, Y, Z are 0, 1, 2, the same indices as the vector components.
				float spin = axis.get(blade.ordinal()) * SawBlock.bladeSpinSign(state);
				// Only states whose up axis lies mostly along the blade axis are judged (component
				// above 0.5). Perpendicular ones have a component near 0 and say nothing about the
				// sign.
				if (Math.abs(axis.get(blade.ordinal())) > .5f && spin < 0)
					wrong.add(facing + (along ? "/along" : "") + " turns against its shafts");
			}
		}
		if (!wrong.isEmpty())
			helper.fail(String.join("; ", wrong));

		Workling.LOGGER.warn("[beta5-saw] right click turned {} -> {}; blade sign facing up {}, down {}",
			start, turned,
			SawBlock.bladeSpinSign(start),
			SawBlock.bladeSpinSign(start.setValue(BlockStateProperties.FACING, Direction.DOWN)));
		helper.succeed();
	}

	/**
	 * With the warrior switched to Agressivo, another player striking one of the
	 * owner's golems is counted; players striking golems of their own are not.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 100)
	public static void warriorOffenceIsAnyGolemNotOwn(WorklingGameTestHelper helper) {
		var level = helper.getLevel();
		ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
		ServerPlayer other = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);

		BlockPos warriorHome = new BlockPos(1, 1, 1);
		BlockPos farmerHome = new BlockPos(4, 1, 1);
		BlockPos otherHome = new BlockPos(4, 1, 4);
		helper.setBlock(warriorHome, AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState());
		helper.setBlock(farmerHome, AllBlocks.FARMER_GOLEM_CHEST.getDefaultState());
		helper.setBlock(otherHome, AllBlocks.FARMER_GOLEM_CHEST.getDefaultState());
		AndesiteGolemChestBlockEntity warriorChest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(warriorHome, BlockEntity.class);
		AndesiteGolemChestBlockEntity farmerChest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(farmerHome, BlockEntity.class);
		AndesiteGolemChestBlockEntity otherChest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(otherHome, BlockEntity.class);
		warriorChest.setOwner(owner.getUUID());
		farmerChest.setOwner(owner.getUUID());
		otherChest.setOwner(other.getUUID());

		NetheriteGolem warrior = helper.spawn(AllEntityTypes.NETHERITE_GOLEM.get(), new BlockPos(1, 2, 1), EntitySpawnReason.TRIGGERED);
		warrior.setChest(helper.absolutePos(warriorHome));
		warriorChest.linkGolem(warrior.getUUID());

		FarmerGolem farmer = helper.spawn(AllEntityTypes.FARMER_GOLEM.get(), new BlockPos(4, 2, 2), EntitySpawnReason.TRIGGERED);
		farmer.setChest(helper.absolutePos(farmerHome));
		farmerChest.linkGolem(farmer.getUUID());

		FarmerGolem othersGolem = helper.spawn(AllEntityTypes.FARMER_GOLEM.get(), new BlockPos(4, 2, 5), EntitySpawnReason.TRIGGERED);
		othersGolem.setChest(helper.absolutePos(otherHome));
		otherChest.linkGolem(othersGolem.getUUID());

		// Both players stand between the chests.
		for (ServerPlayer p : List.of(owner, other))
			p.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(2, 1, 3))));

		WarriorGuard.toggle(warriorChest, owner);
		if (!warriorChest.isAggressive())
			helper.fail("the warrior did not switch to Agressivo");

		// The phases run 21 ticks apart: the owner's strikes at tick 2, the other player's at 23,
		// and the verdict at 44, well inside the 100-tick timeout.
		int grudge = 21;
		List<String> wrong = new ArrayList<>();
		helper.runAfterDelay(2, () -> {
			// The owner strikes their own golems.
			farmer.hurtServer(level, level.damageSources().playerAttack(owner), 0.5f);
			warrior.hurtServer(level, level.damageSources().playerAttack(owner), 0.5f);
			// Strikes are counted per golem owner and striker. The owner striking their own golems
			// must leave this at 0.
			if (WarriorGuard.strikes(level, owner.getUUID(), owner) != 0)
				wrong.add("the owner hitting their own golems was counted");
			// The other player strikes a golem of their own.
			othersGolem.hurtServer(level, level.damageSources().playerAttack(other), 0.5f);
			// Neither keying may count a player striking a golem they own.
			if (WarriorGuard.strikes(level, owner.getUUID(), other) != 0
				|| WarriorGuard.strikes(level, other.getUUID(), other) != 0)
				wrong.add("a player hitting a golem of their own was counted");
		});

		helper.runAfterDelay(2 + grudge, () -> {
			// The other player strikes the owner's Farmer golem.
			farmer.hurtServer(level, level.damageSources().playerAttack(other), 0.5f);
			// Exactly one strike: a second count for the same hit would also fail.
			if (WarriorGuard.strikes(level, owner.getUUID(), other) != 1)
				wrong.add("the other player hitting the owner's Farmer golem was not counted (strikes "
					+ WarriorGuard.strikes(level, owner.getUUID(), other) + ")");
		});

		// Messages gathered in earlier callbacks are reported here, once.
		helper.runAfterDelay(4 + 2 * grudge, () -> {
			if (!wrong.isEmpty())
				helper.fail(String.join("; ", wrong));
			helper.succeed();
		});
	}

	/**
	 * A jetpack burning dry swaps another tank in by itself: backpack slot first, then
	 * the player's inventory, water only. Using the jetpack with a dry tank swaps too,
	 * and with no water tank left nothing is swapped.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void jetpackSwapsDryTankByItself(WorklingGameTestHelper helper) {
		Player player = helper.makeMockPlayer(GameType.SURVIVAL);
		Container gear = PlayerGear.container(player);
		gear.setItem(1, AllItems.ANDESIUM_BACKPACK_WITH_JETPACK.asStack());
		gear.setItem(24, AllItems.STEAM_JETPACK_ENGINE.asStack());
		// Holds 1 mB, so a burn of 1 leaves it dry.
		gear.setItem(25, tank(Fluids.WATER, 1)); // nearly dry
		var rearSlot = 5;
		gear.setItem(rearSlot, tank(Fluids.WATER, 8000));
		player.getInventory().setItem(0, tank(Fluids.LAVA, 10000));
		player.getInventory().setItem(5, tank(Fluids.WATER, 4000));

		List<String> wrong = new ArrayList<>();

		// 1st: the backpack slot.
		var engine = JetpackEngine.STEAM;
		Jetpack.burn(player, engine, 1);
		// The dry tank is swapped back into the backpack slot rather than removed, so the slot
		// holds a 0 mB tank, not an empty stack.
		if (fuelIn(Jetpack.tank(player)) != 8000 || fuelIn(gear.getItem(rearSlot)) != 0 || gear.getItem(rearSlot).isEmpty())
			wrong.add("1st swap: in use " + fuelIn(Jetpack.tank(player))
				+ " mB, backpack slot " + gear.getItem(rearSlot));

		// 2nd: the inventory slot, skipping the lava tank.
		FuelTankItem.setFuel(Jetpack.tank(player), new FluidStack(Fluids.WATER, 1));
		// The backpack slot now holds only the dry tank, so the next water comes from inventory
		// slot 5 (4000 mB). The lava tank in slot 0 must stay at 10000.
		Jetpack.burn(player, engine, 1);
		if (fuelIn(Jetpack.tank(player)) != 4000 || fuelIn(player.getInventory().getItem(5)) != 0
			|| fuelIn(player.getInventory().getItem(0)) != 10000)
			wrong.add("2nd swap: in use " + fuelIn(Jetpack.tank(player)) + " mB, inventory 5 "
				+ player.getInventory().getItem(5) + ", lava tank " + fuelIn(player.getInventory().getItem(0)));

		// Using the jetpack with a dry tank swaps one in too.
		FuelTankItem.setFuel(Jetpack.tank(player), FluidStack.EMPTY);
		player.getInventory().setItem(7, tank(Fluids.WATER, 2000));
		Jetpack.work(player, true, false);
		// Accepts down to 1990 mB of the 2000 swapped in, leaving room for fuel burned by the use
		// itself.
		if (fuelIn(Jetpack.tank(player)) < 1990)
			wrong.add("dry tank not swapped when the jetpack was used: " + fuelIn(Jetpack.tank(player)));

		// No water anywhere: only the lava tank is left.
		FuelTankItem.setFuel(Jetpack.tank(player), FluidStack.EMPTY);
		// Every water tank is now dry, and only the lava tank still holds fuel, so swapTank must
		// report no swap.
		if (Jetpack.swapTank(player, engine))
			wrong.add("swapped with no water tank left (lava tank taken?)");

		if (!wrong.isEmpty())
			helper.fail(String.join("; ", wrong));
		helper.succeed();
	}

	private static ItemStack tank(Fluid fluid, int amount) {
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		FuelTankItem.setFuel(tank, new FluidStack(fluid, amount));
		return tank;
	}

	/** Fuel in the tank in mB, or -1 for an empty stack. */
	private static int fuelIn(ItemStack tank) {
		// -1 tells a missing stack apart from a tank holding 0 mB.
		return tank.isEmpty() ? -1 : FuelTankItem.fuel(tank).getAmount();
	}
}
