// Stand-in for the game's context of using an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
	private final Level level;
	private final Player player;
	private final ItemStack itemStack;
	private final BlockHitResult hitResult;

	public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
		this(player.level(), player, hand, player.getItemInHand(hand), hitResult);
	}

	/**
	 * The hand argument is dropped, so this stub keeps no hand, while the game's context stores it
	 * and returns it from getHand.
	 */
	public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
		this.level = level;
		this.player = player;
		this.itemStack = itemStack;
		this.hitResult = hitResult;
	}

	protected final BlockHitResult getHitResult() {
		return hitResult;
	}

	public Player getPlayer() {
		return player;
	}

	public Direction getClickedFace() {
		return hitResult.getDirection();
	}

	public Level getLevel() {
		return level;
	}

	public net.minecraft.core.BlockPos getClickedPos() {
		return hitResult.getBlockPos();
	}

	public final Level m_43725_() {
		return getLevel();
	}

	public ItemStack getItemInHand() {
		return itemStack;
	}

	public final ItemStack m_43722_() {
		return getItemInHand();
	}

	public Direction getHorizontalDirection() {
		return player == null ? Direction.NORTH : player.getDirection();
	}

	public final Direction m_8125_() {
		return getHorizontalDirection();
	}
}
