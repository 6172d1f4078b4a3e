// Stand-in for the loader's patches into the game: joins the game stand-in's hooks to the loader's events on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.common;

import net.minecraft.server.LoaderHooks;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class GameEventHooks {
	private GameEventHooks() {
	}

	public static void install() {
		LoaderHooks.playerTick = (player, post) -> NeoForge.EVENT_BUS.post(post ? new PlayerTickEvent.Post(player) : new PlayerTickEvent.Pre(player));
		LoaderHooks.livingFall = (entity, distance) -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingFallEvent(entity, distance, 1)).isCanceled();
	}
}
