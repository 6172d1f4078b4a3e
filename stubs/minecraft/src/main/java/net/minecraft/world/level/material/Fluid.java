// Stand-in for the game's fluid: a source fluid, or the flowing form of one, and its bucket.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;

public class Fluid {
	private final Supplier<? extends Item> bucket;
	private final Fluid source;

	/** A source fluid that fills the given bucket. */
	public Fluid(Supplier<? extends Item> bucket) {
		this.bucket = bucket;
		this.source = this;
	}

	/** The flowing form of a source fluid. */
	public Fluid(Fluid source) {
		this.bucket = source.bucket;
		this.source = source;
	}

	public Item getBucket() {
		return bucket.get();
	}

	public Fluid getSource() {
		return source;
	}

	public boolean isSource() {
		return source == this;
	}

	public FluidState defaultFluidState() {
		return new FluidState(this);
	}

	/** Ticks between the spreading steps of the fluid. */
	public int getTickDelay(net.minecraft.world.level.LevelReader level) {
		return 5;
	}

	public boolean isSame(Fluid other) {
		return other != null && other.source == source;
	}
}
