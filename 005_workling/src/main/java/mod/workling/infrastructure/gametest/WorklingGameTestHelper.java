/*
 * Extends the game's test helper for Workling's in-game tests with a typed block entity lookup and
 * item or fluid storage lookups through capabilities. Positions are relative to the test structure
 * and are turned absolute before the level is queried. Each lookup fails the test with a message
 * when nothing of the expected kind is there.
 */
package mod.workling.infrastructure.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** The game's test helper with the lookups of block entities and their storages that Workling's tests use. */
public class WorklingGameTestHelper extends GameTestHelper {
	public WorklingGameTestHelper(GameTestHelper helper) {
		super(helper);
	}

	@SuppressWarnings("unchecked")
	public <T extends BlockEntity> T getBlockEntity(BlockEntityType<T> type, BlockPos pos) {
		BlockEntity be = getLevel().getBlockEntity(absolutePos(pos));
		// A missing block entity, or one of another type, fails the test, so the unchecked cast
		// below runs only on a match.
		if (be == null || be.getType() != type)
			fail("Expected a block entity of type " + type + " at " + pos + ", found " + be);
		return (T) be;
	}

	public ResourceHandler<ItemResource> itemStorageAt(BlockPos pos) {
		return storageAt(Capabilities.Item.BLOCK, pos);
	}

	public ResourceHandler<FluidResource> fluidStorageAt(BlockPos pos) {
		return storageAt(Capabilities.Fluid.BLOCK, pos);
	}

	public void assertTankEmpty(BlockPos pos) {
		ResourceHandler<FluidResource> tank = fluidStorageAt(pos);
		// Checks every slot; the first slot holding any fluid fails the test, naming its amount
		// and fluid.
		for (int i = 0; i < tank.size(); i++)
			if (tank.getAmountAsLong(i) > 0)
				fail("Expected an empty tank at " + pos + ", found " + tank.getAmountAsLong(i) + " mB of " + tank.getResource(i).getFluid());
	}

	private <T> ResourceHandler<T> storageAt(BlockCapability<ResourceHandler<T>, net.minecraft.core.Direction> capability, BlockPos pos) {
		// Queried with a null side.
		ResourceHandler<T> handler = capability.getCapability(getLevel().getBlockEntity(absolutePos(pos)), null);
		if (handler == null)
			fail("Expected " + capability + " at " + pos);
		return handler;
	}
}
