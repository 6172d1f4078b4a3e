/*
 * An archer golem that keeps BrassArcherGolem's behaviour but changes what it uses and fires.
 * Snowballs are its ammo, blue ice repairs it, its duty weapon is a crossbow, and it drops blue
 * ice and uses its own chest. launch replaces the arrow with an IceShard, whose gravity the golem
 * also reports.
 */
package mod.workling.content.equipment.iceGolem;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.content.equipment.archerGolem.BrassArcherGolem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** An archer of ice: it shoots ice shards made from snowballs, and blue ice repairs it. */
public class IceWarriorGolem extends BrassArcherGolem {
	public IceWarriorGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	/**
	 * Shared with IceWarriorGolemChestBlockEntity, so the golem and its chest accept the same
	 * items as ammunition.
	 */
	public static boolean isSnowball(ItemStack stack) {
		return stack.is(Items.SNOWBALL);
	}

	@Override
	public boolean isAmmo(ItemStack stack) {
		return isSnowball(stack);
	}

	@Override
	public boolean isRepairItem(ItemStack stack) {
		return stack.is(Items.BLUE_ICE);
	}

	@Override
	protected ItemStack dutyWeapon() {
		return new ItemStack(Items.CROSSBOW);
	}

	@Override
	protected double projectileGravity() {
		return IceShard.GRAVITY;
	}

	/** Throws an ice shard along the same aim as the archer's arrow. */
	@Override
	protected void launch(ServerLevel serverLevel, LivingEntity target, ItemStack ammo) {
		IceShard shard = new IceShard(AllEntityTypes.ICE_SHARD.get(), serverLevel);
		shard.setOwner(this);
		shard.setPos(getX(), getEyeY() - 0.1, getZ());
		double dx = target.getX() - getX(), dz = target.getZ() - getZ();
		// The shot aims at a third of the target's height, measured from the shard's spawn height.
		double dy = target.getY(0.3333333333333333D) - shard.getY();
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		// Aim is raised by 0.2 per block of horizontal distance to allow for drop; a target 10
		// blocks away adds 2 to dy. Speed is 1.6, and inaccuracy is 14 - 4 × difficulty id:
		// peaceful 14, easy 10, normal 6, hard 2.
		Projectile.spawnProjectileUsingShoot(shard, serverLevel, ammo, dx, dy + horizontal * 0.2F, dz, 1.6F,
				14 - serverLevel.getDifficulty().getId() * 4);
		// Pitch is 1 divided by a random number from 0.8 to 1.2, so roughly 0.83 to 1.25.
		playSound(SoundEvents.SNOWBALL_THROW, 1.0F, 1.0F / (getRandom().nextFloat() * 0.4F + 0.8F));
	}

	@Override
	protected BlockState spawnEggChestState() {
		return AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState();
	}

	/** Two blue ice. */
	@Override
	protected ItemStack bodyDrop() {
		// Two blue ice are dropped.
		return new ItemStack(Items.BLUE_ICE, 2);
	}
}
