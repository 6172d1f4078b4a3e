package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The stocker's round. It hands out what waits in its distribution buffer to the golem chests of
 * its network, shared as evenly as they have room; at each sweep it also collects what the
 * network's storage holds for them. It loads one offer at a time, visits the sources it fetches
 * from, then the chests it delivers to, and brings what is left back home.
 */
public class RedstoneGolemCollectGoal extends Goal {

	static final int PLAN_INTERVAL = 100, STUCK_TICKS = 400;
	static final double REACH = 2.5;

	private enum Phase { IDLE, FETCH, DELIVER, RETURN }

	/** A chest to visit: fetch or deliver amount of item there. */
	private record Stop(BlockPos pos, int amount) {}

	private final RedstoneGolem golem;
	private Phase phase = Phase.IDLE;
	private final Deque<Stop> stops = new ArrayDeque<>();
	private ItemStack item = ItemStack.EMPTY;
	private int cooldown, stopTicks, repath;
	private double bestDistance;
	private boolean sweepDue;
	private long lastMark = Long.MIN_VALUE, lastTime = Long.MIN_VALUE;

	public RedstoneGolemCollectGoal(RedstoneGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	/** Notes the clock; passing a sweep point while loaded makes the next round collect from storage. */
	public void observeTime(long time) {
		long mark = RedstoneGolemRules.sweepMark(time);
		int gap = lastTime == Long.MIN_VALUE ? Integer.MAX_VALUE : (int) Math.min(Integer.MAX_VALUE, Math.abs(time - lastTime));
		if (RedstoneGolemRules.sweepTriggered(lastMark, mark, gap)) sweepDue = true;
		lastMark = mark;
		lastTime = time;
	}

	/** Drops the chest the golem is heading for; false when there is nothing to skip. */
	public boolean skip() {
		if (phase == Phase.IDLE || phase == Phase.RETURN || stops.isEmpty()) return false;
		stops.poll();
		nextStop();
		return true;
	}

	@Override
	public boolean canUse() {
		if (!(golem.level() instanceof ServerLevel level) || golem.getChest() == null) return false;
		if (--cooldown > 0) return false;
		cooldown = PLAN_INTERVAL;
		if (golem.hasLoad()) {
			phase = Phase.RETURN;
			golem.setTask(RedstoneGolem.Task.RETURNING);
			return true;
		}
		return plan(level, golem.getChest());
	}

	@Override
	public boolean canContinueToUse() {
		return phase != Phase.IDLE && golem.getChest() != null;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void start() {
		golem.setSleeping(false);
		resetStop();
	}

	/** Picks the first offer with a share for someone and lays out the stops; false when there is none. */
	private boolean plan(ServerLevel level, RedstoneGolemChestBlockEntity chest) {
		List<RedstoneGolemNetwork.Source> sources = RedstoneGolemNetwork.sources(level, chest);
		golem.setNetworkChests(sources.size());
		if (sources.isEmpty()) {
			golem.setTask(RedstoneGolem.Task.NO_SOURCE);
			return false;
		}
		boolean busy = false;
		for (StockerDelivery.Offer offer : StockerDelivery.offers(level, chest, sources)) {
			if (offer.fromStorage() && !sweepDue) continue;
			int limit = golem.carrySlots() * offer.item().getMaxStackSize();
			int planned = 0;
			stops.clear();
			for (int i = 0; i < offer.shares().length && planned < limit; i++) {
				int share = Math.min(offer.shares()[i], limit - planned);
				if (share <= 0) continue;
				BlockPos pos = sources.get(i).pos();
				if (!RedstoneGolemReservations.SERVER.claim(GlobalPos.of(level.dimension(), pos), golem.getUUID())) {
					busy = true;
					continue;
				}
				stops.add(new Stop(pos, share));
				planned += share;
			}
			if (planned == 0) continue;
			item = offer.item().copyWithCount(1);
			if (offer.fromStorage()) {
				for (RedstoneGolemNetwork.Source source : sources)
					if (count(source.container(), item) > 0) stops.addFirst(new Stop(source.pos(), -planned));
				phase = Phase.FETCH;
			} else {
				take(chest.getDistribution(), planned);
				phase = Phase.DELIVER;
			}
			golem.setTask(RedstoneGolem.Task.COLLECTING);
			return true;
		}
		sweepDue = false;
		golem.setTask(busy ? RedstoneGolem.Task.NETWORK_BUSY : RedstoneGolem.Task.IDLE);
		return false;
	}

	@Override
	public void tick() {
		if (!(golem.level() instanceof ServerLevel level)) return;
		if (phase == Phase.RETURN) {
			BlockPos home = golem.getChestPos();
			if (home == null) return;
			if (arrived(Vec3.atCenterOf(home))) unload(golem.getChest());
			return;
		}
		Stop stop = stops.peek();
		if (stop == null) {
			nextStop();
			return;
		}
		if (!arrived(Vec3.atCenterOf(stop.pos()))) {
			if (stopTicks > STUCK_TICKS) {
				golem.setTask(RedstoneGolem.Task.UNREACHABLE);
				stops.poll();
				nextStop();
			}
			return;
		}
		if (stop.amount() < 0) {
			// Fetching: takes what is still missing from the planned total.
			for (RedstoneGolemNetwork.Source source : RedstoneGolemNetwork.sources(level, golem.getChest()))
				if (source.pos().equals(stop.pos())) take(source.container(), -stop.amount() - loaded());
		} else if (level.getBlockEntity(stop.pos()) instanceof AndesiteGolemChestBlockEntity target) {
			for (int left = stop.amount(); left > 0; ) {
				ItemStack share = unloadItem(left);
				if (share.isEmpty()) break;
				ItemStack rest = target.insertFromStocker(share.copy());
				left -= share.getCount() - rest.getCount();
				if (!rest.isEmpty()) {
					golem.getDelivery().add(rest);
					break;
				}
			}
		}
		golem.updateHeldItem();
		stops.poll();
		nextStop();
	}

	/** Walks toward the point; true once within reach. Counts ticks without getting closer. */
	private boolean arrived(Vec3 point) {
		double distance = golem.position().distanceTo(point);
		if (distance <= REACH) return true;
		if (distance < bestDistance - 0.5) {
			bestDistance = distance;
			stopTicks = 0;
		} else stopTicks++;
		if (repath-- <= 0 || golem.getNavigation().isDone()) {
			repath = 20;
			golem.getNavigation().moveTo(point.x, point.y, point.z, 1.0);
		}
		return false;
	}

	private void nextStop() {
		resetStop();
		if (phase == Phase.FETCH && (stops.isEmpty() || stops.peek().amount() > 0)) phase = Phase.DELIVER;
		if (stops.isEmpty()) phase = golem.hasLoad() ? Phase.RETURN : Phase.IDLE;
		if (phase == Phase.IDLE) finish();
	}

	private void resetStop() {
		stopTicks = 0;
		repath = 0;
		bestDistance = Double.MAX_VALUE;
	}

	/** Back home: what is left goes to the distribution buffer, or else the storage. */
	private void unload(@Nullable RedstoneGolemChestBlockEntity chest) {
		if (chest == null) return;
		SimpleContainer storage = chest.getContainer();
		boolean full = false;
		for (List<ItemStack> load : List.of(golem.getDelivery(), golem.getCarried())) {
			for (int i = 0; i < load.size(); i++) {
				ItemStack rest = storage.addItem(chest.returnToDistribution(load.get(i)));
				load.set(i, rest);
				full |= !rest.isEmpty();
			}
			load.removeIf(ItemStack::isEmpty);
		}
		golem.updateHeldItem();
		if (full) {
			golem.setTask(RedstoneGolem.Task.CHEST_FULL);
			cooldown = PLAN_INTERVAL;
			phase = Phase.IDLE;
		} else {
			phase = Phase.IDLE;
			finish();
		}
	}

	private void finish() {
		RedstoneGolemReservations.SERVER.release(golem.getUUID());
		if (golem.getTask() == RedstoneGolem.Task.COLLECTING || golem.getTask() == RedstoneGolem.Task.RETURNING)
			golem.setTask(RedstoneGolem.Task.IDLE);
		item = ItemStack.EMPTY;
		cooldown = 0;
	}

	@Override
	public void stop() {
		// An interrupted round is dropped; what the golem holds goes home on the next one.
		golem.getNavigation().stop();
		stops.clear();
		RedstoneGolemReservations.SERVER.release(golem.getUUID());
		if (phase != Phase.IDLE) phase = golem.hasLoad() ? Phase.RETURN : Phase.IDLE;
		if (phase == Phase.RETURN) golem.setTask(RedstoneGolem.Task.RETURNING);
	}

	/** Moves up to amount of the round's item from the container into the golem's locked delivery. */
	private void take(Container container, int amount) {
		for (int slot = 0; slot < container.getContainerSize() && amount > 0; slot++) {
			ItemStack stack = container.getItem(slot);
			if (!ItemStack.isSameItemSameComponents(stack, item)) continue;
			ItemStack taken = container.removeItem(slot, Math.min(amount, stack.getCount()));
			amount -= taken.getCount();
			golem.getDelivery().add(taken);
		}
		container.setChanged();
		golem.updateHeldItem();
	}

	/** How much of the round's item the golem holds. */
	private int loaded() {
		int n = 0;
		for (ItemStack stack : golem.getDelivery())
			if (ItemStack.isSameItemSameComponents(stack, item)) n += stack.getCount();
		return n;
	}

	/** Takes up to amount of the round's item out of the delivery, as one stack. */
	private ItemStack unloadItem(int amount) {
		amount = Math.min(amount, item.getMaxStackSize());
		int got = 0;
		for (int i = 0; i < golem.getDelivery().size() && got < amount; i++) {
			ItemStack stack = golem.getDelivery().get(i);
			if (!ItemStack.isSameItemSameComponents(stack, item)) continue;
			int n = Math.min(amount - got, stack.getCount());
			stack.shrink(n);
			got += n;
		}
		golem.getDelivery().removeIf(ItemStack::isEmpty);
		return got == 0 ? ItemStack.EMPTY : item.copyWithCount(got);
	}

	private static int count(Container container, ItemStack item) {
		int n = 0;
		for (int slot = 0; slot < container.getContainerSize(); slot++)
			if (ItemStack.isSameItemSameComponents(container.getItem(slot), item)) n += container.getItem(slot).getCount();
		return n;
	}
}
