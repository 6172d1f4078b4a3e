package mod.workling.content.equipment.iceGolem;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlock;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A pumpkin set on the ice warrior's construction block turns it into the ice warrior chest with
 * its golem; set on an ice warrior chest that has lost its golem, it revives the golem there and
 * the chest keeps its contents.
 */
public final class IceWarriorGolemSpawning {
	private IceWarriorGolemSpawning() {}

	/** True when a golem was made; the pumpkin is used up. */
	public static boolean trySpawn(ServerLevel level, BlockPos pumpkinPos) {
		BlockState pumpkin = level.getBlockState(pumpkinPos);
		if (!pumpkin.is(Blocks.CARVED_PUMPKIN) && !pumpkin.is(AllBlocks.ICE_WARRIOR_REVIVAL_PUMPKIN.get())) return false;
		BlockPos base = pumpkinPos.below();
		BlockState below = level.getBlockState(base);
		BlockState chestState;
		if (below.is(AllBlocks.ICE_WARRIOR_GOLEM_CONSTRUCTION_BLOCK.get()))
			chestState = AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState();
		else if (below.is(AllBlocks.ICE_WARRIOR_GOLEM_CHEST.get())
				&& level.getBlockEntity(base) instanceof BrassArcherGolemChestBlockEntity chest && chest.getGolemId() == null)
			chestState = below;
		else
			return false;
		IceWarriorGolem golem = AllEntityTypes.ICE_WARRIOR_GOLEM.get().create(level, EntitySpawnReason.TRIGGERED);
		if (golem == null) return false;
		level.setBlock(pumpkinPos, Blocks.AIR.defaultBlockState(), 3);
		level.setBlock(base, chestState.setValue(BrassArcherGolemChestBlock.ACTIVE, true), 3);
		golem.snapTo(base.getX() + 0.5, base.getY() + 1.05, base.getZ() + 0.5,
				chestState.getValue(BrassArcherGolemChestBlock.FACING).toYRot(), 0.0F);
		golem.setChest(base);
		if (level.getBlockEntity(base) instanceof BrassArcherGolemChestBlockEntity chest) {
			chest.linkGolem(golem.getUUID());
			// made from the construction block: the placement pays its creation milestone
			if (chestState != below) chest.markPendingMilestone("create_ice_warrior");
		}
		level.addFreshEntity(golem);
		return true;
	}
}
