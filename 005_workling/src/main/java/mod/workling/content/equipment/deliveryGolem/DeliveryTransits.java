/*
 * Keeps couriers travelling while their chunk is unloaded by storing a snapshot of each golem, its
 * target and an arrival tick in saved data on the overworld. departOnUnload records the leg and
 * raises the golem's epoch. On each server tick, a leg whose time is up and whose target is loaded
 * is rebuilt as a new entity at the target and then dropped. recall does the same at once but puts
 * the golem on its chest. Legs and epochs go through the codec, so a trip in transit survives a
 * restart.
 */
package mod.workling.content.equipment.deliveryGolem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mod.workling.AllEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Couriers whose chunk unloaded mid-trip travel on as saved data: the leg ends when its time is
 * up and the target is loaded, and the courier steps out there. Each departure bumps the golem's
 * epoch, so the copy left in the unloaded chunk knows it is stale.
 */
@EventBusSubscriber
public class DeliveryTransits extends SavedData {

	/** Blocks a courier covers per tick on a virtual leg. */
	static final double VIRTUAL_SPEED = 0.2;

	record Leg(ResourceKey<Level> dimension, Vec3 target, long arriveAt, CompoundTag golem) {
		static final Codec<Leg> CODEC = RecordCodecBuilder.create(i -> i.group(
			Level.RESOURCE_KEY_CODEC.fieldOf("Dimension").forGetter(Leg::dimension),
			Vec3.CODEC.fieldOf("Target").forGetter(Leg::target),
			Codec.LONG.fieldOf("ArriveAt").forGetter(Leg::arriveAt),
			CompoundTag.CODEC.fieldOf("Golem").forGetter(Leg::golem)
		).apply(i, Leg::new));
	}

	private static final Codec<DeliveryTransits> CODEC = RecordCodecBuilder.create(i -> i.group(
		Codec.unboundedMap(UUIDUtil.STRING_CODEC, Leg.CODEC).fieldOf("Legs").forGetter(t -> t.legs),
		Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.LONG).fieldOf("Epochs").forGetter(t -> t.epochs)
	).apply(i, DeliveryTransits::new));

	public static final SavedDataType<DeliveryTransits> TYPE = new SavedDataType<>(
		Identifier.parse("workling:delivery_transits"),
		server -> new DeliveryTransits(Map.of(), Map.of()),
		server -> CODEC
	);

	/**
	 * Keyed by golem UUID, so a golem has at most one leg; a new departure replaces the old one.
	 */
	private final Map<UUID, Leg> legs = new HashMap<>();
	/**
	 * Epochs stay after a leg ends, so each departure of the same golem counts up from the last
	 * one.
	 */
	private final Map<UUID, Long> epochs = new HashMap<>();

	private DeliveryTransits(Map<UUID, Leg> legs, Map<UUID, Long> epochs) {
		this.legs.putAll(legs);
		this.epochs.putAll(epochs);
	}

	/**
	 * Always kept on the overworld, so one instance covers couriers in every dimension.
	 */
	public static DeliveryTransits get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	public boolean inTransit(UUID golem) {
		return legs.containsKey(golem);
	}

	public long epoch(UUID golem) {
		return epochs.getOrDefault(golem, 0L);
	}

	/** Takes an unloading courier on a virtual leg toward target. */
	public static void departOnUnload(DeliveryGolem golem, Vec3 target) {
		if (!(golem.level() instanceof ServerLevel level)) return;
		DeliveryTransits data = get(level.getServer());
		// Raised before the snapshot is taken, so the saved copy carries the new epoch.
		long epoch = data.epoch(golem.getUUID()) + 1;
		data.epochs.put(golem.getUUID(), epoch);
		golem.setEpoch(epoch);
		TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
		golem.saveWithoutId(out);
		// Travel ticks are rounded up: a target 30.1 blocks away gives 30.1 / 0.2 = 150.5, so 151
		// ticks.
		long travel = (long) Math.ceil(golem.position().distanceTo(target) / VIRTUAL_SPEED);
		// An absolute game time, compared with the leg's own dimension when the server ticks.
		data.legs.put(golem.getUUID(), new Leg(level.dimension(), target, level.getGameTime() + travel, out.buildResult()));
		data.setDirty();
	}

	/** Brings a courier on a virtual leg straight back onto its chest. */
	public static void recall(ServerLevel level, UUID id) {
		DeliveryTransits data = get(level.getServer());
		Leg leg = data.legs.get(id);
		if (leg == null) return;
		ServerLevel at = level.getServer().getLevel(leg.dimension());
		// A missing dimension or a failed entity creation returns without landing, so the leg
		// stays stored.
		DeliveryGolem golem = at == null ? null : data.restore(at, id, leg);
		if (golem == null) return;
		BlockPos chest = golem.getChestPos();
		// With no chest position, the golem appears where its snapshot was saved.
		if (chest != null) golem.setPos(AndesiteGolem.chestTop(chest));
		golem.recalled();
		data.land(at, id, golem);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		DeliveryTransits data = get(server);
		if (data.legs.isEmpty()) return;
		// Iterates over a copy because landing and dropping a leg remove entries from legs during
		// the loop.
		for (Map.Entry<UUID, Leg> e : Map.copyOf(data.legs).entrySet()) {
			Leg leg = e.getValue();
			ServerLevel level = server.getLevel(leg.dimension());
			// The leg's dimension no longer exists, so the leg and the golem in it are discarded.
			if (level == null) {
				data.legs.remove(e.getKey());
				data.setDirty();
				continue;
			}
			// Both conditions must hold; a leg whose time is up still waits while its target chunk
			// stays unloaded.
			if (level.getGameTime() < leg.arriveAt() || !level.isLoaded(BlockPos.containing(leg.target().x, leg.target().y, leg.target().z))) continue;
			DeliveryGolem golem = data.restore(level, e.getKey(), leg);
			// Entity creation failed, so the leg is dropped rather than retried every tick.
			if (golem == null) {
				data.legs.remove(e.getKey());
				data.setDirty();
				continue;
			}
			golem.setPos(leg.target());
			// Placed at the target with its trip progress reset before it enters the world.
			golem.resetTripProgress();
			data.land(level, e.getKey(), golem);
		}
	}

	private DeliveryGolem restore(ServerLevel level, UUID id, Leg leg) {
		DeliveryGolem golem = AllEntityTypes.DELIVERY_GOLEM.get().create(level, EntitySpawnReason.LOAD);
		if (golem == null) return null;
		golem.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), leg.golem()));
		// Forced back to the map key after loading, so the respawned golem keeps the identity
		// under which legs and epochs are stored.
		golem.setUUID(id);
		return golem;
	}

	private void land(ServerLevel level, UUID id, DeliveryGolem golem) {
		// Clearing the leg makes inTransit false for this golem and stops later ticks from
		// restoring it again.
		legs.remove(id);
		setDirty();
		level.addFreshEntity(golem);
	}
}
