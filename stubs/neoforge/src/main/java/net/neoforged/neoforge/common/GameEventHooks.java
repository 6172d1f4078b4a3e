// Stand-in for the loader's patches into the game: joins the game stand-in's hooks to the loader's events on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.common;

import net.minecraft.server.LoaderHooks;
import net.minecraft.world.InteractionResult;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class GameEventHooks {
	private GameEventHooks() {
	}

	public static void install() {
		LoaderHooks.breakSpeed = (player, state, speed, pos) -> {
			var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(player, state, speed, pos));
			return event.isCanceled() ? -1 : event.getNewSpeed();
		};
		LoaderHooks.playerTick = (player, post) -> NeoForge.EVENT_BUS.post(post ? new PlayerTickEvent.Post(player) : new PlayerTickEvent.Pre(player));
		LoaderHooks.rightClickBlock = (player, hand, pos) -> result(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos)));
		LoaderHooks.rightClickItem = (player, hand, pos) -> result(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)));
		LoaderHooks.leftClickBlock = (player, hand, pos) -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, PlayerInteractEvent.LeftClickBlock.Action.START))
				.isCanceled() ? InteractionResult.FAIL : null;
		LoaderHooks.blockPlaced = (level, pos, state, entity) -> NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, entity));
		LoaderHooks.tooltip = (stack, player, lines) -> NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
		// The fall event always gets a damage multiplier of 1 here, unlike NeoForge, which passes
		// the multiplier the game uses for that fall.
		LoaderHooks.livingFall = (entity, distance) -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingFallEvent(entity, distance, 1)).isCanceled();
		LoaderHooks.serverTick = (server, post) -> NeoForge.EVENT_BUS.post(post ? new ServerTickEvent.Post(server) : new ServerTickEvent.Pre(server));
		LoaderHooks.entityJoin = (entity, level) -> NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level)).isCanceled();
		LoaderHooks.livingDamage = (entity, source, amount) -> {
			LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, source, amount));
			return event.isCanceled() ? 0 : event.getAmount();
		};
		LoaderHooks.livingDeath = (entity, source) -> NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)).isCanceled();
		LoaderHooks.changeTarget = (mob, target) -> {
			LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(mob, target));
			return event.isCanceled() ? ((net.minecraft.world.entity.Mob) mob).getTarget() : event.getNewAboutToBeSetTarget();
		};
	}

	private static InteractionResult result(PlayerInteractEvent.WithResult event) {
		return event.isCanceled() ? event.getCancellationResult() : null;
	}
}
