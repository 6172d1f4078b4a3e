package mod.workling.content.equipment.deliveryGolem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** One courier trip: the leg under way, the addresses still to visit and those that failed. */
public class DeliveryTrip {

	public enum Stage { OUTBOUND, RETURNING }

	private static final Codec<DeliveryDirectory.Failure> FAILURE_CODEC =
		Codec.STRING.xmap(DeliveryDirectory.Failure::valueOf, DeliveryDirectory.Failure::name);

	public static final Codec<DeliveryTrip> CODEC = RecordCodecBuilder.create(i -> i.group(
		Codec.STRING.xmap(Stage::valueOf, Stage::name).fieldOf("Stage").forGetter(t -> t.stage),
		Codec.STRING.fieldOf("Address").forGetter(t -> t.address),
		FAILURE_CODEC.optionalFieldOf("Failure").forGetter(t -> Optional.ofNullable(t.failure)),
		Vec3.CODEC.fieldOf("Target").forGetter(t -> t.target),
		Codec.STRING.listOf().fieldOf("Failed").forGetter(t -> t.failed),
		Codec.STRING.listOf().fieldOf("Pending").forGetter(t -> t.pending)
	).apply(i, (stage, address, failure, target, failed, pending) -> {
		DeliveryTrip trip = new DeliveryTrip(stage, address, failure.orElse(null), target);
		trip.failed.addAll(failed);
		trip.pending.addAll(pending);
		return trip;
	}));

	public Stage stage;
	public String address;
	@Nullable public DeliveryDirectory.Failure failure;
	public Vec3 target;
	public final List<String> failed = new ArrayList<>();
	public final List<String> pending = new ArrayList<>();
	/** Ticks spent on the current leg and the closest the golem came to its target; not saved. */
	public int legTicks;
	public double bestDistance = Double.MAX_VALUE;

	public DeliveryTrip(Stage stage, String address, @Nullable DeliveryDirectory.Failure failure, Vec3 target) {
		this.stage = stage;
		this.address = address;
		this.failure = failure;
		this.target = target;
	}

	/** Moves on to the next pending address; false when none is left. */
	public boolean advance() {
		if (pending.isEmpty()) return false;
		address = pending.remove(0);
		stage = Stage.OUTBOUND;
		resetProgress();
		return true;
	}

	/** Heads home, keeping the address it stopped at and the failure that sends it back. */
	public void beginReturn(@Nullable DeliveryDirectory.Failure failure) {
		stage = Stage.RETURNING;
		this.failure = failure;
		pending.clear();
		resetProgress();
	}

	/** Starts the current leg's stuck watch afresh. */
	public void resetProgress() {
		legTicks = 0;
		bestDistance = Double.MAX_VALUE;
	}
}
