package mod.workling.content.equipment.golemRevival;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A pumpkin that brings a golem back: set on a golem chest whose golem is gone, it is used up and
 * a new golem of the chest's kind stands on the chest, linked to it.
 */
public class GolemRevivalPumpkinBlock extends Block {
	public GolemRevivalPumpkinBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		if (!oldState.is(this) && level instanceof ServerLevel server)
			revive(server, pos);
	}

	private static void revive(ServerLevel level, BlockPos pos) {
		BlockPos chestPos = pos.below();
		GolemKind kind = GolemKind.ofChest(level.getBlockState(chestPos));
		if (kind == null || !(level.getBlockEntity(chestPos) instanceof AndesiteGolemChestBlockEntity chest)
			|| chest.getGolem() instanceof AndesiteGolem alive && alive.isAlive())
			return;
		if (!(kind.golem().create(level, EntitySpawnReason.TRIGGERED) instanceof AndesiteGolem golem))
			return;
		level.removeBlock(pos, false);
		golem.setPos(chestPos.getX() + 0.5, chestPos.getY() + 1, chestPos.getZ() + 0.5);
		golem.setChest(chestPos);
		level.setBlockAndUpdate(chestPos, level.getBlockState(chestPos).setValue(kind.active, true));
		level.addFreshEntity(golem);
		chest.linkGolem(golem.getUUID());
	}
}
