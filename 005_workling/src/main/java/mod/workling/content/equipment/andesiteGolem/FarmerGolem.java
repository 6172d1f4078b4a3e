/*
 * Ties the farmer kind to the FARMER work profile, the tool id that GolemMaintenance gives for
 * "farmer", and the farmer chest state used when it is spawned from an egg; all other behaviour
 * comes from WorkerGolem.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlocks;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Worker golem that tills, plants and harvests around its chest with a hoe from it. */
public class FarmerGolem extends WorkerGolem {
	public FarmerGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	@Override
	protected AndesiteGolemWorkGoal.WorkProfile workProfile() {
		return AndesiteGolemWorkGoal.WorkProfile.FARMER;
	}

	@Override
	protected String requiredToolId() {
		return GolemMaintenance.jobTool("farmer");
	}

	@Override
	protected BlockState spawnEggChestState() {
		return AllBlocks.FARMER_GOLEM_CHEST.getDefaultState();
	}
}
