package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

import mod.workling.foundation.utility.WorldClocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The miner's daily outing. Once a day, by daylight, the miner decides with its daily chance
 * whether to go. If it goes, it walks to a hole beside its chest and burrows in: an invisible,
 * invulnerable shell for OUTING_TICKS (or until night). Coming up it brings one of each ore of the
 * chunk that the ore's share of the chunk meter grants, unless a monster drove it out, wears its
 * pickaxe, and carries the haul home into the chest.
 */
public class MinerDailyGoal extends Goal {
	static final int OUTING_TICKS = 3000;
	static final double REACH_SQR = 1.5 * 1.5;
	/** What each yielding ore brings home. */
	static final Map<String, String> YIELDS = Map.of("iron", "raw_iron", "gold", "raw_gold", "copper", "raw_copper",
		"diamond", "diamond", "emerald", "emerald", "lapis", "lapis_lazuli", "redstone", "redstone");

	private final MinerGolem miner;
	private int undergroundTicks;
	private int walkTicks;

	public MinerDailyGoal(MinerGolem miner) {
		this.miner = miner;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
	}

	/** The day number outings are logged by. */
	public static long day(net.minecraft.world.level.Level level) {
		return WorldClocks.dayNumber(level);
	}

	@Override
	public boolean canUse() {
		if (miner.getChest() == null)
			return false;
		if (miner.underground() || miner.returning())
			return true;
		long today = day(miner.level());
		if (miner.lastOutingDay() == today || !miner.restCycle().isDay() || miner.isAsleep() || miner.wantsRest())
			return false;
		if (miner.minePos() == null) {
			// The day's decision: without a hole or without luck, today is logged as done.
			BlockPos hole = findHole();
			if (hole == null || miner.getRandom().nextDouble() >= miner.dailyChance()) {
				miner.markOuting(today);
				return false;
			}
			miner.setMinePos(hole);
		}
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		return canUse();
	}

	@Override
	public void start() {
		walkTicks = 0;
	}

	@Override
	public void stop() {
		miner.getNavigation().stop();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	/** A free standing spot on solid ground two blocks from the chest. */
	@Nullable
	private BlockPos findHole() {
		BlockPos home = miner.getChestPos();
		for (Direction side : Direction.Plane.HORIZONTAL) {
			BlockPos feet = home.relative(side, 2);
			for (int dy = 1; dy >= -1; dy--) {
				BlockPos spot = feet.above(dy);
				if (miner.level().getBlockState(spot).isAir() && miner.level().getBlockState(spot.above()).isAir()
					&& !miner.level().getBlockState(spot.below()).isAir() && miner.level().getFluidState(spot.below()).isEmpty())
					return spot;
			}
		}
		return null;
	}

	private boolean walkTo(BlockPos pos) {
		Vec3 target = Vec3.atBottomCenterOf(pos);
		if (miner.distanceToSqr(target) <= REACH_SQR)
			return true;
		if (walkTicks++ % 20 == 0 || miner.getNavigation().isDone())
			miner.getNavigation().moveTo(target.x, target.y, target.z, 1);
		return false;
	}

	@Override
	public void tick() {
		AndesiteGolemChestBlockEntity chest = miner.getChest();
		if (chest == null)
			return;
		if (miner.underground()) {
			if (++undergroundTicks >= OUTING_TICKS || miner.restCycle().isNight())
				surface(chest);
			return;
		}
		if (miner.returning()) {
			if (walkTo(chest.getBlockPos().above()) || miner.isOnOwnChest())
				unload(chest);
			return;
		}
		BlockPos hole = miner.minePos();
		if (hole == null)
			return;
		if (miner.hurtByMonster()) {
			// Driven off on the way: the day's outing is over.
			miner.markOuting(day(miner.level()));
			miner.setMinePos(null);
			return;
		}
		if (walkTo(hole)) {
			miner.markOuting(day(miner.level()));
			miner.setHurtByMonster(false);
			miner.setAttackPause(false);
			miner.setUnderground(true);
			undergroundTicks = 0;
		}
	}

	/** Comes up at the hole with the day's haul and heads home. */
	private void surface(AndesiteGolemChestBlockEntity chest) {
		BlockPos hole = miner.minePos() == null ? chest.getBlockPos().above() : miner.minePos();
		miner.setUnderground(false);
		miner.teleportTo(hole.getX() + 0.5, hole.getY(), hole.getZ() + 0.5);
		boolean attacked = miner.getRandom().nextDouble() < miner.attackChance();
		miner.setAttackPause(attacked);
		if (!attacked && miner.hasUsableTool()) {
			for (MinerChunkMeter.Bar bar : MinerChunkMeter.bars(chest.getMinerOreProfile()))
				if (miner.getRandom().nextInt(100) < bar.percent())
					BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(YIELDS.get(bar.ore())))
						.ifPresent(item -> miner.carry(new ItemStack(item)));
			miner.wearJobTool();
		}
		miner.setReturning(true);
		walkTicks = 0;
	}

	/** Puts the haul in the chest; what does not fit falls beside it. */
	private void unload(AndesiteGolemChestBlockEntity chest) {
		for (Iterator<ItemStack> it = miner.getCarried().iterator(); it.hasNext();) {
			ItemStack rest = chest.insert(it.next());
			it.remove();
			if (!rest.isEmpty())
				Containers.dropItemStack(miner.level(), miner.getX(), miner.getY(), miner.getZ(), rest);
		}
		miner.updateHeldItem();
		miner.setReturning(false);
		miner.setMinePos(null);
		miner.getNavigation().stop();
	}
}
