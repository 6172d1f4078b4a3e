// Stand-in for the game's spawn egg: used on a block, it makes its entity there as an item-use spawn, unless the mob cancels.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
	private final Supplier<? extends EntityType<?>> type;

	public SpawnEggItem(Supplier<? extends EntityType<?>> type, Properties properties) {
		super(properties);
		this.type = type;
	}

	public EntityType<?> getType() {
		return type.get();
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		if (!(context.getLevel() instanceof ServerLevel level))
			return InteractionResult.SUCCESS;
		BlockPos clicked = context.getClickedPos();
		BlockPos pos = level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty() ? clicked : clicked.relative(context.getClickedFace());
		Entity entity = getType().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
		if (entity == null)
			return InteractionResult.FAIL;
		float yRot = context.getPlayer() == null ? 0 : context.getPlayer().getYRot() + 180;
		entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
		if (entity instanceof Mob mob) {
			// The difficulty is a fixed DifficultyInstance here, unlike the game, which reads the
			// local difficulty at the spawn position.
			mob.finalizeSpawn(level, new net.minecraft.world.DifficultyInstance(1), EntitySpawnReason.SPAWN_ITEM_USE, null);
			if (mob.isSpawnCancelled())
				return InteractionResult.FAIL;
		}
		level.addFreshEntity(entity);
		context.getItemInHand().consume(1, context.getPlayer());
		return InteractionResult.SUCCESS;
	}
}
