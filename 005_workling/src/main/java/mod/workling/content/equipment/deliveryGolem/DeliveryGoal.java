package mod.workling.content.equipment.deliveryGolem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Plans the courier's trips and drives them: it loads the packages from the rack, walks each leg,
 * hands the boxes over and brings home whatever could not be delivered.
 */
public class DeliveryGoal extends Goal {

	/** A leg with no progress for this long gives up: 30 s out, 60 s on the way home. */
	static final int STUCK_OUT = 600, STUCK_HOME = 1200;
	static final double REACH = 2.5;

	private final DeliveryGolem golem;
	private int repath;

	public DeliveryGoal(DeliveryGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (!(golem.level() instanceof ServerLevel) || golem.isAsleep() || golem.getChest() == null) return false;
		if (golem.onTrip() || golem.carriedPackage() != null) return true;
		return !golem.wantsRest() && golem.nextPackageSlot() >= 0;
	}

	@Override
	public boolean canContinueToUse() {
		return golem.onTrip() && !golem.isAsleep();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void start() {
		repath = 0;
		if (golem.onTrip()) return;
		if (golem.carriedPackage() != null) golem.startTripHome();
		else plan((ServerLevel) golem.level());
	}

	/** Loads every deliverable box the golem can carry; boxes with no destination wait their retry. */
	private void plan(ServerLevel level) {
		SimpleContainer rack = DeliveryPackages.packages(golem.getChest());
		List<ItemStack> boxes = new ArrayList<>();
		List<String> addresses = new ArrayList<>();
		Vec3 target = null;
		int room = golem.carryCapacity() - golem.carriedPackages();
		for (int slot = golem.nextPackageSlot(); slot >= 0 && boxes.size() < room; slot = golem.nextPackageSlot()) {
			ItemStack stack = rack.getItem(slot);
			String address = PackageItem.getAddress(stack);
			DeliveryDirectory.Destination dest = DeliveryDirectory.find(level, address);
			if (dest == null) {
				DeliveryDirectory.Failure failure = DeliveryDirectory.missing(level, address);
				DeliveryPackages.markRetrying(stack);
				rack.setChanged();
				golem.markRetry(address);
				golem.noteFailure(address, failure);
				continue;
			}
			boxes.add(rack.removeItemNoUpdate(slot));
			rack.setChanged();
			addresses.add(address);
			if (target == null) target = dest.point();
		}
		if (!boxes.isEmpty()) golem.startTrip(boxes, addresses, target);
	}

	@Override
	public void tick() {
		DeliveryTrip trip = golem.getTrip();
		if (trip == null || !(golem.level() instanceof ServerLevel level)) return;
		if (trip.stage == DeliveryTrip.Stage.RETURNING) {
			BlockPos chest = golem.getChestPos();
			if (chest == null) {
				golem.endTrip();
				return;
			}
			if (golem.position().distanceTo(AndesiteGolem.chestTop(chest)) < 1.5 || golem.isOnOwnChest()) {
				golem.finishReturn();
				return;
			}
			if (stuck(trip, golem.legTarget(), STUCK_HOME)) {
				Vec3 home = AndesiteGolem.chestTop(chest);
				golem.teleportTo(home.x, home.y, home.z);
				golem.finishReturn();
				return;
			}
			walk(level, golem.legTarget());
			return;
		}
		DeliveryDirectory.Destination dest = DeliveryDirectory.find(level, trip.address);
		if (dest == null) {
			golem.nextOrReturn(DeliveryDirectory.missing(level, trip.address));
			return;
		}
		trip.target = dest.point();
		if (golem.position().distanceTo(trip.target) < REACH) {
			golem.handOver(level, dest, !golem.isBoating() && !golem.isSwimmingAcross());
			repath = 0;
			return;
		}
		if (stuck(trip, trip.target, STUCK_OUT)) {
			golem.nextOrReturn(DeliveryDirectory.Failure.UNREACHABLE);
			return;
		}
		walk(level, trip.target);
	}

	/** Counts ticks without getting closer; a closer approach restarts the count. */
	private boolean stuck(DeliveryTrip trip, Vec3 target, int limit) {
		double distance = golem.position().distanceTo(target);
		if (distance < trip.bestDistance - 0.5) {
			trip.bestDistance = distance;
			trip.legTicks = 0;
		}
		return ++trip.legTicks > limit;
	}

	/** Paths toward the target once a second; a target in an unloaded chunk is reached on a virtual leg. */
	private void walk(ServerLevel level, Vec3 target) {
		if (!level.isLoaded(BlockPos.containing(target.x, target.y, target.z))) {
			DeliveryTransits.departOnUnload(golem, target);
			golem.leaveForVirtualLeg();
			return;
		}
		if (repath-- > 0 && !golem.getNavigation().isDone()) return;
		repath = 20;
		golem.getNavigation().moveTo(target.x, target.y, target.z, 1.0);
	}

	@Override
	public void stop() {
		golem.getNavigation().stop();
	}
}
