// Stand-in for the game's item frame: a hanging entity in one block, facing a direction and showing one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
	private Direction direction = Direction.SOUTH;
	private ItemStack item = ItemStack.EMPTY;

	public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
		super(type, level);
	}

	public ItemFrame(Level level, BlockPos pos, Direction direction) {
		this(null, level);
		setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		this.direction = direction;
	}

	/** The block the frame hangs in. */
	public BlockPos getPos() {
		return blockPosition();
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack stack) {
		item = stack.copyWithCount(1);
	}
}
