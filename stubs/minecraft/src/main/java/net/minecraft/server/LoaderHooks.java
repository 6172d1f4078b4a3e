// Stand-in seam: the game stand-in calls these at the moments the loader posts its events; the loader stand-in fills them in at launch.
package net.minecraft.server;

import net.minecraft.world.entity.player.Player;

public final class LoaderHooks {
	private LoaderHooks() {
	}

	/** Before (false) and after (true) each tick of a player. */
	public static java.util.function.BiConsumer<Player, Boolean> playerTick = (player, post) -> {
	};

	/** An entity lands from a fall of the given distance; true when the fall was called off. */
	public static java.util.function.BiPredicate<net.minecraft.world.entity.LivingEntity, Double> livingFall = (entity, distance) -> false;
}
