// Stand-in for the game's random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	int nextInt();

	int nextInt(int bound);

	float nextFloat();

	double nextDouble();

	boolean nextBoolean();

	double nextGaussian();

	void setSeed(long seed);

	default int nextInt(int origin, int bound) {
		return origin + nextInt(bound - origin);
	}

	static RandomSource create() {
		return create(new Random().nextLong());
	}

	static RandomSource create(long seed) {
		Random random = new Random(seed);
		return new RandomSource() {
			public int nextInt() { return random.nextInt(); }
			public int nextInt(int bound) { return random.nextInt(bound); }
			public float nextFloat() { return random.nextFloat(); }
			public double nextDouble() { return random.nextDouble(); }
			public boolean nextBoolean() { return random.nextBoolean(); }
			public double nextGaussian() { return random.nextGaussian(); }
			public void setSeed(long seed) { random.setSeed(seed); }
		};
	}
}
