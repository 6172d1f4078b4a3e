package mod.workling.infrastructure.gametest.tests;

import java.util.List;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Shared fixtures of the golem tests of release 0.2.64. */
public class TestRelease0264Golems {
	/** Places the golem chest and returns its block entity. */
	static AndesiteGolemChestBlockEntity chest(WorklingGameTestHelper helper, BlockPos pos, BlockState chestState) {
		helper.setBlock(pos, chestState);
		return (AndesiteGolemChestBlockEntity) helper.getBlockEntity(pos, BlockEntity.class);
	}

	static BlockState fullHive() {
		return Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, BeehiveBlock.MAX_HONEY_LEVELS);
	}

	/** Succeeds when nothing went wrong, else fails with every problem found. */
	static void finish(WorklingGameTestHelper helper, List<String> problems) {
		if (!problems.isEmpty())
			helper.fail(String.join("; ", problems));
		helper.succeed();
	}

	/** Spawns a golem on top of its chest and links the two both ways. */
	static <T extends AndesiteGolem> T golemOn(WorklingGameTestHelper helper, EntityType<T> type, BlockPos home,
			AndesiteGolemChestBlockEntity chest) {
		T golem = helper.spawn(type, home.above(), EntitySpawnReason.TRIGGERED);
		golem.setChest(helper.absolutePos(home));
		chest.linkGolem(golem.getUUID());
		return golem;
	}
}
