// Stand-in seam: the game stand-in calls these at the moments the loader posts its events; the loader stand-in fills them in at launch.
package net.minecraft.server;

import net.minecraft.world.entity.player.Player;

public final class LoaderHooks {
	private LoaderHooks() {
	}

	/** How fast the player breaks the block, from the speed its hand or tool gives; below 0 when it may not break it at all. */
	public interface BreakSpeed {
		float post(Player player, net.minecraft.world.level.block.state.BlockState state, float speed, net.minecraft.core.BlockPos pos);
	}

	public static BreakSpeed breakSpeed = (player, state, speed, pos) -> speed;

	/** Before (false) and after (true) each tick of a player. */
	public static java.util.function.BiConsumer<Player, Boolean> playerTick = (player, post) -> {
	};

	/** A player's click with a hand, on a block (pos) or in the air (null); the result a listener gave when it cancelled the click, else null. */
	public interface Click {
		net.minecraft.world.InteractionResult post(Player player, net.minecraft.world.InteractionHand hand, net.minecraft.core.BlockPos pos);
	}

	public static Click rightClickBlock = (player, hand, pos) -> null, rightClickItem = (player, hand, pos) -> null, leftClickBlock = (player, hand, pos) -> null;

	/** An entity placed a block, now in the level. */
	public interface Placed {
		void post(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.entity.Entity entity);
	}

	public static Placed blockPlaced = (level, pos, state, entity) -> {
	};

	/** A stack's tooltip lines, for mods to add to. */
	public interface Tooltip {
		void post(net.minecraft.world.item.ItemStack stack, Player player, java.util.List<net.minecraft.network.chat.Component> lines);
	}

	public static Tooltip tooltip = (stack, player, lines) -> {
	};

	/** An entity lands from a fall of the given distance; true when the fall was called off. */
	public static java.util.function.BiPredicate<net.minecraft.world.entity.LivingEntity, Double> livingFall = (entity, distance) -> false;

	/** Before (false) and after (true) each server tick. */
	public static java.util.function.BiConsumer<MinecraftServer, Boolean> serverTick = (server, post) -> {
	};

	/** An entity is about to join a level; true when it is kept out. */
	public static java.util.function.BiPredicate<net.minecraft.world.entity.Entity, net.minecraft.world.level.Level> entityJoin = (entity, level) -> false;

	/** Damage coming to an entity: the amount that goes on; 0 or less calls it off. */
	public static Damage livingDamage = (entity, source, amount) -> amount;

	/** An entity is about to die; true when its death was called off. */
	public static java.util.function.BiPredicate<net.minecraft.world.entity.LivingEntity, net.minecraft.world.damagesource.DamageSource> livingDeath = (entity, source) -> false;

	/** A mob is about to change its target: the target it takes (its old one when the change was called off). */
	public static java.util.function.BinaryOperator<net.minecraft.world.entity.LivingEntity> changeTarget = (mob, target) -> target;

	public interface Damage {
		float incoming(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source, float amount);
	}
}
