package mod.workling.content.equipment.andesiteGolem;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.foundation.utility.WorldClocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Corral worker. Registers goals for entering corrals, tending animals, eggs and hives. Keeps a
 * per-day feeding record and an egg count, both saved with the entity.
 */
public class RancherGolem extends WorkerGolem {

	/**
	 * Keys are strings such as an animal's UUID text; values are day numbers from WorldClocks.
	 */
	private static final Codec<Map<String, Long>> FEED_DAYS = Codec.unboundedMap(Codec.STRING, Codec.LONG);

	private final Map<String, Long> fedDays = new HashMap<>();
	private int collectedEggs;
	private List<RancherCorral.Candidate> corrals = List.of();
	/**
	 * Produce ids are never saved, so after a reload no item counts as produce.
	 */
	private final Set<java.util.UUID> produce = new HashSet<>();

	/**
	 * Long.MIN_VALUE means never scanned, so the first call always scans.
	 */
	private long corralsAt = Long.MIN_VALUE;
	private long hayScanAt = Long.MIN_VALUE;
	private boolean hayPlaced;

	public RancherGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	@Override
	protected AndesiteGolemWorkGoal.WorkProfile workProfile() {
		return null;
	}

	@Override
	protected BlockState spawnEggChestState() {
		return AllBlocks.RANCHER_GOLEM_CHEST.getDefaultState();
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// All four share priority 2, so none of them pre-empts another of them that is already
		// running.
		goalSelector.addGoal(2, new RancherEnterCorralGoal(this));
		goalSelector.addGoal(2, new RancherAnimalGoal(this));
		goalSelector.addGoal(2, new RancherEggGoal(this));
		goalSelector.addGoal(2, new RancherHiveGoal(this));

	}

	/**
	 * Whether a placed hay bale lies in the work area.
	 * Cached, rescanned at most every 100 ticks.
	 */
	public boolean placedHayNearby() {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null)
			return false;
		long now = level().getGameTime();
		// A clock earlier than the last scan also forces a rescan, so a stale result cannot stick.
		// Example: scanned at 1000, cached up to 1099, rescanned at 1100.
		if (hayScanAt == Long.MIN_VALUE || now < hayScanAt || now - hayScanAt >= 100) {
			hayScanAt = now;
			hayPlaced = RancherHay.highestPlacedBale(level(), chest.getBlockPos(), workRadius()) != null;
		}
		return hayPlaced;
	}

	/** Drops the cached hay scan so the next check looks again. */
	public void forgetHayScan() {
		hayScanAt = Long.MIN_VALUE;
	}

	@Override
	protected int barrierMask() {
		return 2;
	}

	/**
	 * Animals are neither pushed nor push the golem.
	 */
	@Override
	public void push(Entity entity) {
		if (entity instanceof Animal)
			return;
		super.push(entity);
	}

	@Override
	protected void doPush(Entity entity) {
		if (entity instanceof Animal)
			return;
		super.doPush(entity);
	}

	/**
	 * Items spawned this tick in the box lose their horizontal motion (and
	 * most upward motion) so they stay put, and are marked as produce.
	 */
	void claimProduce(net.minecraft.world.phys.AABB around) {
		for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, around,
				i -> i.isAlive() && i.tickCount == 0 && !i.getItem().isEmpty())) {
			var motion = item.getDeltaMovement();
			// Downward speed is kept and upward speed is capped. Example: (0.2, 0.3, -0.1) becomes
			// (0, 0.1, 0).
			item.setDeltaMovement(0, Math.min(motion.y, 0.1), 0);
			produce.add(item.getUUID());
		}
	}

	boolean isProduce(ItemEntity item) {
		return produce.contains(item.getUUID());
	}

	/** Stops tracking the item as produce. */
	void forgetProduce(ItemEntity item) {
		produce.remove(item.getUUID());
	}

	/**
	 * Produce items still in the world; ids of ones that are gone are pruned.
	 */
	List<ItemEntity> produceItems() {
		if (produce.isEmpty())
			return List.of();
		// Searches work radius plus 16 horizontally and 8 vertically around the golem. Produce
		// outside that box counts as gone and is pruned.
		List<ItemEntity> items = level().getEntitiesOfClass(ItemEntity.class,
				getBoundingBox().inflate(workRadius() + 16, 8, workRadius() + 16),
				item -> item.isAlive() && !item.getItem().isEmpty() && produce.contains(item.getUUID()));
		// Every found item is in the set, so equal sizes mean none are missing and no pruning is
		// needed.
		if (items.size() < produce.size()) {
			Set<java.util.UUID> present = new HashSet<>();
			items.forEach(item -> present.add(item.getUUID()));
			produce.retainAll(present);
		}
		return items;
	}

	/**
	 * Every five ticks, closes open corral gates the golem is neither standing
	 * in nor about to pass, as long as no player is near them.
	 */
	@Override
	public void aiStep() {
		super.aiStep();
		// Server side only, once every 5 ticks.
		if (!level().isClientSide() && tickCount % 5 == 0)
			closeCorralGates();
	}

	void closeCorralGates() {
		if (getChestPos() == null)
			return;
		Path path = getNavigation().getPath();
		for (RancherCorral.Candidate pen : corrals()) {
			for (BlockPos gate : pen.gates()) {
				BlockState state = level().getBlockState(gate);
				// Only open andesite corral gates are touched; other gates are left as they are.
				if (!(state.getBlock() instanceof AndesiteCorralGateBlock) || !state.getValue(FenceGateBlock.OPEN))
					continue;
				// A non-spectator player within 1.5 blocks of the gate keeps it open.
				if (inGate(gate, state) || aboutToPass(path, gate) || !level()
						.getEntitiesOfClass(Player.class, new AABB(gate).inflate(1.5), p -> !p.isSpectator())
						.isEmpty())
					continue;
				// Flag 3 notifies neighbours and sends the change to clients.
				level().setBlock(gate, state.setValue(FenceGateBlock.OPEN, false), 3);
				// Pitch falls between 0.9 and 1.0.
				level().playSound(null, gate, SoundEvents.FENCE_GATE_CLOSE, SoundSource.BLOCKS, 1,
						level().getRandom().nextFloat() * 0.1F + 0.9F);
			}
		}
	}

	/** Whether the golem overlaps the gate's closed collision shape. */
	public boolean inGate(BlockPos gate, BlockState state) {
		// Uses the closed shape whatever the current state, because closing the gate would put
		// these bars where the golem stands.
		VoxelShape bars = state.setValue(FenceGateBlock.OPEN, false).getCollisionShape(level(), gate);
		if (bars.isEmpty())
			return false;
		// Shrunk by 0.1 on each side horizontally, so only touching the gate's side does not
		// count.
		AABB body = getBoundingBox().deflate(0.1, 0, 0.1);
		for (AABB box : bars.toAabbs())
			if (box.move(gate).intersects(body))
				return true;
		return false;
	}

	/** Is the golem walking (or about to walk) through this gate right now? */
	private boolean aboutToPass(@Nullable Path path, BlockPos gate) {
		if (path == null || path.isDone())
			return false;
		// Farther than 3 blocks from the gate centre (9 squared) never counts as passing.
		if (distanceToSqr(gate.getX() + 0.5, gate.getY(), gate.getZ() + 0.5) > 9)
			return false;
		// Looks from the node before the next one up to three nodes past it. Example: next index 5
		// checks nodes 4 to 8.
		for (int i = Math.max(0, path.getNextNodeIndex() - 1); i < Math
				.min(path.getNodeCount(), path.getNextNodeIndex() + 4); i++) {
			BlockPos node = path.getNodePos(i);
			// Same column, within one block up or down.
			if (node.getX() == gate.getX() && node.getZ() == gate.getZ()
					&& Math.abs(node.getY() - gate.getY()) <= 1)
				return true;
		}
		return false;
	}

	public List<RancherCorral.Candidate> corrals() {
		AndesiteGolemChestBlockEntity chest = getChest();
		return chest == null ? List.of() : chest.rancherCorrals();
	}

	/** The pen it is standing in, by where it stands. */
	@Nullable
	public RancherCorral.Candidate currentCorral() {
		return RancherCorral.standingIn(corrals(), this);
	}

	/** Whether this animal was already fed today. */
	public boolean fedToday(java.util.UUID animal) {
		return doneToday(animal.toString());
	}

	public void recordFeeding(java.util.UUID animal) {
		recordToday(animal.toString());
	}

	/** The core of the per-day gate, generic over the key. */
	public boolean doneToday(String key) {
		// A missing key gives Long.MIN_VALUE, which never equals a real day.
		return fedDays.getOrDefault(key, Long.MIN_VALUE) == currentDay();
	}

	public void recordToday(String key) {
		long day = currentDay();
		// Keeps only today's and yesterday's entries so the map stays small. Example: on day 10,
		// day 9 stays and day 8 is dropped.
		fedDays.values().removeIf(last -> last < day - 1);
		fedDays.put(key, day);
	}

	private long currentDay() {
		return mod.workling.foundation.utility.WorldClocks.dayNumber(level());
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.store("RancherFedDays", FEED_DAYS, fedDays);
		output.putInt("RancherCollectedEggs", collectedEggs);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Cleared first so entries from before the load do not survive. A missing tag loads as
		// empty.
		fedDays.clear();
		fedDays.putAll(input.read("RancherFedDays", FEED_DAYS).orElse(Map.of()));
		collectedEggs = input.getIntOr("RancherCollectedEggs", 0);
	}

	/** Counts a collected egg; every third one hatches. */
	public boolean nextEggHatches() {
		// The count is saved, so the every-third cycle carries across reloads. Example: eggs 3, 6
		// and 9 hatch.
		collectedEggs++;
		return collectedEggs % 3 == 0;
	}

	/** Validates the corral spanned by two corners, relative to the chest. */
	@Nullable
	public RancherCorral.Candidate validateCorralRectangle(BlockPos cornerA, BlockPos cornerB) {
		BlockPos home = getChestPos();
		// Null when there is no chest position or no chest block entity.
		return home == null || getChest() == null ? null : RancherCorral.validateRectangle(level(), home, cornerA,
				cornerB);
	}

	/** Loose items other than eggs are picked up when they lie inside the current corral. */
	@Override
	public boolean picksUpLoose(ItemEntity item) {
		// Eggs are never picked up here.
		if (item.getItem().is(Items.EGG))
			return false;
		RancherCorral.Candidate pen = getChestPos() == null ? null : currentCorral();
		// The item's height is replaced with the pen's floor, so only its horizontal position
		// decides.
		return pen != null && pen.interiorContains(new BlockPos(item.blockPosition().getX(),
				pen.min().getY(), item.blockPosition().getZ()));
	}

}
