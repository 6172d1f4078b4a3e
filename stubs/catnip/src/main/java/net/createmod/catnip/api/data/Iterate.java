// Stand-in for catnip's constant arrays to loop over.
package net.createmod.catnip.api.data;

public class Iterate {
	public static final int[] positiveAndNegative = { 1, -1 };
}
