/*
 * JUnit tests of a loader start without the client. They check that Workling's registry entries
 * resolve under their ids to the objects its holders return, that golems have attribute sets, and
 * that the in-game tests are registered. They also check that the liquid blaze burner and the
 * reinforced fuel tank expose fluid capabilities.
 */
package mod.workling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlockEntity;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.logistics.WoodTintedRecipe;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorklingStartTest {
	@BeforeAll
	static void start() {
		// Started once before the tests; the first test calls launch again and expects the list of
		// loaded mods back.
		Launcher.launch();
	}

	@Test
	void startLoadsWorklingWithItsRegistrations() {
		assertTrue(Launcher.launch().stream().anyMatch(mod -> mod.getModId().equals(Workling.ID)));
		// Each assertSame ties a holder to the entry under its id, so a wrong name or a duplicate
		// registration fails here.
		assertSame(AllEntityTypes.ANDESITE_GOLEM.get(), BuiltInRegistries.ENTITY_TYPE.getValue(Workling.asResource("andesite_golem")));
		assertSame(AllEntityTypes.PACKAGE.get(), BuiltInRegistries.ENTITY_TYPE.getValue(Workling.asResource("package")));
		assertSame(AllBlocks.LIQUID_BLAZE_BURNER.get(), BuiltInRegistries.BLOCK.getValue(Workling.asResource("liquid_blaze_burner")));
		assertSame(AllItems.FUEL_TANK.get(), BuiltInRegistries.ITEM.getValue(Workling.asResource("fuel_tank")));
		assertSame(AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Workling.asResource("andesite_golem_chest")));
		assertSame(AllMenuTypes.GOLEM_CHEST.get(), BuiltInRegistries.MENU.getValue(Workling.asResource("golem_chest")));
		assertSame(WoodTintedRecipe.SERIALIZER, BuiltInRegistries.RECIPE_SERIALIZER.getValue(Workling.asResource("wood_tinted")));
		assertSame(AllCreativeModeTabs.BASE_CREATIVE_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Workling.asResource("base")));
		// Every golem has its attribute set; the builder's safe fall distance is its own.
		assertTrue(DefaultAttributes.hasSupplier(AllEntityTypes.REDSTONE_GOLEM.get()));
		// The expected base values are a SAFE_FALL_DISTANCE of 3.5 for the builder golem and 50
		// health for the farmer golem.
		assertEquals(3.5, DefaultAttributes.getSupplier(AllEntityTypes.BUILDER_GOLEM.get()).getBaseValue(Attributes.SAFE_FALL_DISTANCE));
		assertEquals(50.0, DefaultAttributes.getSupplier(AllEntityTypes.FARMER_GOLEM.get()).getBaseValue(Attributes.MAX_HEALTH));
		assertTrue(DefaultAttributes.hasSupplier(AllEntityTypes.PACKAGE.get()));
		// All 149 in-game tests are registered with the test framework.
		assertEquals(149, GameTestRegistry.getAllTestFunctions().stream().filter(test -> test.name().startsWith("workling:")).count());
	}

	@Test
	void startRegistersTheBurnerAndFuelTankCapabilities() {
		LiquidBlazeBurnerBlockEntity burner = AllBlockEntityTypes.LIQUID_BLAZE_BURNER.get().create(BlockPos.ZERO, AllBlocks.LIQUID_BLAZE_BURNER.getDefaultState());
		// The burner's tank is exposed from below only: DOWN gives the tank itself, and NORTH
		// gives null.
		assertSame(burner.getTank(), Capabilities.Fluid.BLOCK.getCapability(burner, Direction.DOWN));
		assertNull(Capabilities.Fluid.BLOCK.getCapability(burner, Direction.NORTH));
		ItemStack tank = AllItems.REINFORCED_FUEL_TANK.asStack();
		// A minimal item access that returns the stack and ignores writes, enough to read the
		// handler's capacity without changing anything.
		var handler = Capabilities.Fluid.ITEM.getCapability(tank, new ItemAccess() {
			public ItemStack getStack() {
				return tank;
			}

			public void setStack(ItemStack stack, TransactionContext transaction) {
			}
		});
		assertNotNull(handler);
		// The capacity of slot 0 must equal the capacity the item itself reports.
		assertEquals(((FuelTankItem) tank.getItem()).capacity(), handler.getCapacityAsLong(0, null));
	}
}
