package mod.workling.content.logistics.vault;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.workling.foundation.blockEntity.IMultiBlockEntityContainer;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * One block of an item vault. Vault blocks of one axis join into a box with a square cross-section
 * of up to maxWidth() and a length of up to three widths; the part at its lowest corner is the
 * controller, which knows the box's size.
 */
public class ItemVaultBlockEntity extends SmartBlockEntity implements IMultiBlockEntityContainer {

	protected BlockPos controller, lastKnownPos;
	protected int width = 1, length = 1;
	private boolean updateConnectivity = true;

	public ItemVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	protected int maxWidth() {
		return 3;
	}

	public boolean isMaxSize() {
		return width == maxWidth() && length == maxWidth() * 3;
	}

	@Override
	public void tick() {
		super.tick();
		if (updateConnectivity && level != null && !level.isClientSide())
			form();
	}

	/** Blocks going away leave the rest of their vault to join again. */
	@Override
	public void destroy() {
		super.destroy();
		ItemVaultBlockEntity ctrl = getControllerBE();
		if (ctrl != null)
			for (BlockPos p : ctrl.body(ctrl.getBlockPos(), ctrl.width, ctrl.length))
				if (level.getBlockEntity(p) instanceof ItemVaultBlockEntity part)
					part.updateConnectivity = true;
	}

	protected Direction.Axis axis() {
		return level.getBlockState(worldPosition).getValue(ItemVaultBlock.HORIZONTAL_AXIS);
	}

	protected Direction along() {
		return axis() == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
	}

	private Direction side() {
		return axis() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
	}

	/** This block's place along the vault's axis. */
	protected int alongOf(BlockPos pos) {
		return axis() == Direction.Axis.X ? pos.getX() : pos.getZ();
	}

	private boolean joins(BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return state.getBlock() == getBlockState().getBlock() && state.getValue(ItemVaultBlock.HORIZONTAL_AXIS) == axis()
			&& level.getBlockEntity(pos) instanceof ItemVaultBlockEntity;
	}

	private List<BlockPos> body(BlockPos corner, int width, int length) {
		List<BlockPos> parts = new java.util.ArrayList<>();
		for (int a = 0; a < length; a++)
			for (int s = 0; s < width; s++)
				for (int u = 0; u < width; u++)
					parts.add(corner.relative(along(), a).relative(side(), s).above(u));
		return parts;
	}

	private boolean full(BlockPos corner, int width, int slice) {
		return body(corner.relative(along(), slice), width, 1).stream().allMatch(this::joins);
	}

	/** Joins the largest box that starts at the lowest corner reached from here, and makes its corner the controller. */
	private void form() {
		BlockPos corner = worldPosition;
		for (boolean moved = true; moved;) {
			moved = false;
			for (Direction d : new Direction[] {along().getOpposite(), Direction.DOWN, side().getOpposite()})
				while (joins(corner.relative(d))) {
					corner = corner.relative(d);
					moved = true;
				}
		}
		int w = 1, l = 1;
		while (w < maxWidth() && full(corner, w + 1, 0))
			w++;
		while (l < w * 3 && full(corner, w, l))
			l++;
		List<BlockPos> parts = body(corner, w, l);
		if (!parts.contains(worldPosition)) {
			corner = worldPosition;
			parts = List.of(worldPosition);
			w = l = 1;
		}
		// The largest vault these blocks belonged to before, for the controller to compare with.
		ItemVaultBlockEntity before = null;
		int beforeLength = 0, beforeSize = 0;
		// Each old vault's blocks are marked to join again once, however many of its parts this box takes.
		Set<ItemVaultBlockEntity> olds = new HashSet<>();
		for (BlockPos p : parts)
			if (level.getBlockEntity(p) instanceof ItemVaultBlockEntity part && part.getControllerBE() instanceof ItemVaultBlockEntity old
				&& olds.add(old)) {
				for (BlockPos q : old.body(old.getBlockPos(), old.width, old.length))
					if (level.getBlockEntity(q) instanceof ItemVaultBlockEntity stray)
						stray.updateConnectivity = true;
				if (old.width * old.width * old.length > beforeSize) {
					before = old;
					beforeLength = old.length;
					beforeSize = old.width * old.width * old.length;
				}
			}
		for (BlockPos p : parts)
			if (level.getBlockEntity(p) instanceof ItemVaultBlockEntity part) {
				part.controller = corner;
				part.lastKnownPos = p;
				part.updateConnectivity = false;
				part.notifyUpdate();
			}
		ItemVaultBlockEntity ctrl = (ItemVaultBlockEntity) level.getBlockEntity(corner);
		ctrl.width = w;
		ctrl.length = l;
		ctrl.assembled(before, beforeLength);
	}

	/** Called on the controller once its vault has formed; before is the largest vault its blocks made up until now. */
	protected void assembled(@Nullable ItemVaultBlockEntity before, int beforeLength) {}

	@Nullable
	public ItemVaultBlockEntity getControllerBE() {
		return controller != null && level != null && level.getBlockEntity(controller) instanceof ItemVaultBlockEntity ctrl ? ctrl : null;
	}

	/**
	 * The way out through the door of a whole reinforced vault, when pos is a block of the door's
	 * end inside its rim; null anywhere else, or when the vault is not whole.
	 */
	@Nullable
	public static Direction pitOpening(ReinforcedItemVaultBlockEntity ctrl, BlockPos pos) {
		if (ctrl == null || !ctrl.isMaxSize())
			return null;
		BlockPos c = ctrl.getBlockPos();
		int a = ctrl.alongOf(pos) - ctrl.alongOf(c), u = pos.getY() - c.getY();
		int s = ctrl.axis() == Direction.Axis.X ? pos.getZ() - c.getZ() : pos.getX() - c.getX();
		if (a != (ctrl.isDoorFar() ? ctrl.length - 1 : 0) || s < 1 || s > ctrl.width - 2 || u < 1 || u > ctrl.width - 2)
			return null;
		return ctrl.isDoorFar() ? ctrl.along() : ctrl.along().getOpposite();
	}

	@Override
	public BlockPos getController() {
		return controller;
	}

	@Override
	public boolean isController() {
		return worldPosition.equals(controller);
	}

	@Override
	public void setController(BlockPos controller) {
		this.controller = controller;
	}

	@Override
	public BlockPos getLastKnownPos() {
		return lastKnownPos;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		if (controller != null)
			tag.putLong("Controller", controller.asLong());
		tag.putInt("Width", width);
		tag.putInt("Length", length);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		controller = tag.contains("Controller") ? BlockPos.of(tag.getLongOr("Controller", 0)) : null;
		updateConnectivity = controller == null;
		width = tag.getIntOr("Width", 1);
		length = tag.getIntOr("Length", 1);
	}
}
