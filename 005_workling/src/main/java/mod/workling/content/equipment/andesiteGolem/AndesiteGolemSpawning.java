package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.golemRevival.GolemMilestones;
import mod.workling.content.equipment.iceGolem.IceWarriorGolemSpawning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * A pumpkin set on a golem's construction block turns the block into the golem's chest, with its golem standing on it;
 * set on a golem chest whose golem is gone, it makes that chest's golem again.
 */
@EventBusSubscriber
public final class AndesiteGolemSpawning {
	private AndesiteGolemSpawning() {}

	/** A pumpkin placed on a construction block or golem chest makes its golem, worker or ice warrior; the placer gets the chest's pending milestone. */
	@SubscribeEvent
	public static void onPlace(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		if (!trySpawn(level, event.getPos()))
			IceWarriorGolemSpawning.trySpawn(level, event.getPos());
		if (event.getEntity() instanceof LivingEntity placer) GolemMilestones.placedBy(level, event.getPos(), placer);
	}

	/** True when a golem was made; the pumpkin is used up. */
	public static boolean trySpawn(ServerLevel level, BlockPos pumpkinPos) {
		if (!level.getBlockState(pumpkinPos).is(Blocks.CARVED_PUMPKIN)) return false;
		BlockPos base = pumpkinPos.below();
		BlockState below = level.getBlockState(base);
		GolemKind kind;
		if (below.is(AllBlocks.BUILDER_GOLEM_CONSTRUCTION_BLOCK.get())) kind = GolemKind.BUILDER;
		else if (below.is(AllBlocks.ICE_WORKER_GOLEM_CONSTRUCTION_BLOCK.get())) kind = GolemKind.ICE_WORKER;
		else if ((kind = GolemKind.ofChest(below)) == null
				|| !(level.getBlockEntity(base) instanceof AndesiteGolemChestBlockEntity dead) || dead.getGolemId() != null) return false;
		AndesiteGolem golem = kind.golem().create(level, EntitySpawnReason.TRIGGERED);
		if (golem == null) return false;
		// A chest keeps its own state (facing, contents); a construction block becomes the kind's chest.
		BlockState chest = (below.is(kind.chest()) ? below : kind.chest().defaultBlockState()).setValue(kind.active, true);
		level.setBlock(pumpkinPos, Blocks.AIR.defaultBlockState(), 3);
		level.setBlock(base, chest, 3);
		golem.snapTo(base.getX() + 0.5, base.getY() + 1.05, base.getZ() + 0.5,
				chest.getValue(HorizontalDirectionalBlock.FACING).toYRot(), 0.0F);
		golem.setChest(base);
		if (level.getBlockEntity(base) instanceof AndesiteGolemChestBlockEntity be) {
			be.linkGolem(golem.getUUID());
			// made from a construction block: the placement pays its creation milestone
			if (!below.is(kind.chest())) be.markPendingMilestone("create_" + kind.id);
		}
		level.addFreshEntity(golem);
		return true;
	}
}
