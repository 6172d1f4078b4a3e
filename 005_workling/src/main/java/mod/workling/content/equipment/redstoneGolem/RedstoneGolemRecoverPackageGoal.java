/*
 * Walks the stocker to the nearest package with contents near its chest, and empties it into the
 * chest's distribution buffer. canUse scans only every SCAN_INTERVAL ticks, and only while the
 * golem carries nothing. The walk is re-issued every 20 ticks. The goal gives up after GIVE_UP
 * ticks, or when the package or the chest is gone. On arrival, whatever the buffer refuses goes to
 * the golem's carried list, and the package entity is removed.
 */
package mod.workling.content.equipment.redstoneGolem;

import java.util.Comparator;
import java.util.EnumSet;

import mod.workling.AllDataComponents;
import mod.workling.content.logistics.box.PackageEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Fetches the stocker packages lying in the network's range, such as a fallen stocker's load, and
 * unpacks them into the distribution buffer.
 */
public class RedstoneGolemRecoverPackageGoal extends Goal {

	static final int SCAN_INTERVAL = 40, GIVE_UP = 600;

	private final RedstoneGolem golem;
	@Nullable private PackageEntity target;
	private int scan, ticks;

	public RedstoneGolemRecoverPackageGoal(RedstoneGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		// The earlier checks short-circuit, so the scan countdown pauses while the golem is loaded
		// or has no chest. After each scan it waits SCAN_INTERVAL calls.
		if (golem.level().isClientSide() || golem.hasLoad() || golem.getChest() == null || --scan > 0) return false;
		scan = SCAN_INTERVAL;
		BlockPos home = golem.getChestPos();
		// The box is the chest cell widened by RANGE sideways and HEIGHT up and down. The package
		// nearest the golem, not the chest, is chosen.
		target = golem.level().getEntitiesOfClass(PackageEntity.class, new AABB(home).inflate(RedstoneGolemRules.RANGE, RedstoneGolemRules.HEIGHT, RedstoneGolemRules.RANGE),
				p -> p.isAlive() && p.getBox().has(AllDataComponents.PACKAGE_CONTENTS))
			.stream().min(Comparator.comparingDouble(golem::distanceToSqr)).orElse(null);
		return target != null;
	}

	@Override
	public boolean canContinueToUse() {
		return target != null && target.isAlive() && ticks < GIVE_UP && golem.getChest() != null;
	}

	@Override
	public void start() {
		ticks = 0;
		golem.setSleeping(false);
		golem.getNavigation().moveTo(target, 1.0);
	}

	@Override
	public void tick() {
		if (target == null) return;
		if (++ticks % 20 == 0) golem.getNavigation().moveTo(target, 1.0);
		// Squared comparison: within 2.5 blocks the package is opened on the same tick.
		if (golem.distanceToSqr(target) > 2.5 * 2.5) return;
		ItemContainerContents contents = target.getBox().get(AllDataComponents.PACKAGE_CONTENTS);
		RedstoneGolemChestBlockEntity chest = golem.getChest();
		if (contents != null && chest != null)
			contents.nonEmptyItemsCopy().forEach(stack -> {
				ItemStack rest = chest.returnToDistribution(stack);
				if (!rest.isEmpty()) golem.getCarried().add(rest);
			});
		golem.updateHeldItem();
		target.discard();
		// Clearing target makes canContinueToUse false, which ends the goal.
		target = null;
	}

	@Override
	public void stop() {
		target = null;
		golem.getNavigation().stop();
	}
}
