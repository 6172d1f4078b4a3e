package mod.workling.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlock;
import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlockEntity;
import mod.workling.content.electricity.recipe.LiquidBurningRecipe;
import mod.workling.content.kinetics.saw.SawBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MachineJobsTest {
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	@Test
	void litBurnerOnAPipeTurnsLiquidBurnsFuelByItsRecipeAndTurnsBackWhenThePipeGoes() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		level.recipeAccess().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Workling.asResource("lava_burning")),
				new LiquidBurningRecipe(Fluids.LAVA, 20000, false)));
		BlockPos pipe = new BlockPos(0, 64, 0), burner = pipe.above();
		level.setBlock(pipe, AllBlocks.FLUID_PIPE.getDefaultState(), 3);
		level.setBlock(burner, AllBlocks.BLAZE_BURNER.getDefaultState().setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING), 3);
		assertTrue(AllBlocks.LIQUID_BLAZE_BURNER.has(level.getBlockState(burner)));

		var tank = Capabilities.Fluid.BLOCK.getCapability(level.getBlockEntity(burner), Direction.DOWN);
		try (Transaction tx = Transaction.open(null)) {
			assertEquals(500, tank.insert(0, FluidResource.of(Fluids.LAVA), 500, tx));
			tx.commit();
		}
		level.tick();
		// a portion of 10 mB gives 20000 * 10 / 1000 = 200 ticks of ordinary heat
		assertEquals(490, ((LiquidBlazeBurnerBlockEntity) level.getBlockEntity(burner)).getTank().getFluidAmount());
		assertEquals(BlazeBurnerBlock.HeatLevel.KINDLED, level.getBlockState(burner).getValue(BlazeBurnerBlock.HEAT_LEVEL));
		assertEquals(2, level.getBlockState(burner).getValue(LiquidBlazeBurnerBlock.GAUGE));

		level.setBlock(pipe, Blocks.AIR.defaultBlockState(), 3);
		assertTrue(AllBlocks.BLAZE_BURNER.has(level.getBlockState(burner)));
		assertEquals(BlazeBurnerBlock.HeatLevel.KINDLED, level.getBlockState(burner).getValue(BlazeBurnerBlock.HEAT_LEVEL));
		// the fuel parked on the ordinary burner comes back with the pipe
		level.setBlock(pipe, AllBlocks.FLUID_PIPE.getDefaultState(), 3);
		assertEquals(490, assertInstanceOf(LiquidBlazeBurnerBlockEntity.class, level.getBlockEntity(burner)).getTank().getFluidAmount());
	}

	@Test
	void wrenchLeftClickTogglesTheSawsSidePortsOncePerClick() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		BlockPos saw = new BlockPos(0, 64, 0);
		level.setBlock(saw, AllBlocks.MECHANICAL_SAW.getDefaultState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
		player.gameMode.startDestroyBlock(player, saw);
		assertEquals(false, level.getBlockState(saw).getValue(SawBlock.SIDE_PORTS));
		// the same click heard again within 8 ticks is one press
		level.tick();
		player.gameMode.startDestroyBlock(player, saw);
		assertEquals(false, level.getBlockState(saw).getValue(SawBlock.SIDE_PORTS));
		for (int i = 0; i < 8; i++)
			level.tick();
		player.gameMode.startDestroyBlock(player, saw);
		assertEquals(true, level.getBlockState(saw).getValue(SawBlock.SIDE_PORTS));
		assertTrue(AllBlocks.MECHANICAL_SAW.has(level.getBlockState(saw)));
	}
}
