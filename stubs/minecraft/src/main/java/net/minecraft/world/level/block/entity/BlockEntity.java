// Stand-in for the game's block entity: data kept at a block's position, saved into a CompoundTag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected final BlockPos worldPosition;
	protected Level level;
	private boolean changed;
	private final BlockState blockState;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		if (!type.isValid(state))
			throw new IllegalStateException("Invalid block entity state at " + pos + ": " + state);
		this.type = type;
		this.worldPosition = pos;
		this.blockState = state;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	/** Marks the data as needing a save. */
	public void setChanged() {
		changed = true;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	public Level getLevel() {
		return level;
	}

	/** The state of the block this entity sits in; the state it was made with while it has no level. */
	public BlockState getBlockState() {
		return level == null ? blockState : level.getBlockState(worldPosition);
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/** Called as the level takes this entity's block away, before the entity goes; nothing by default. */
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
	}

	protected void saveAdditional(CompoundTag tag) {
	}

	protected void loadAdditional(CompoundTag tag) {
	}

	/** The saved data with the type's id and the position, which loadStatic reads back. */
	public final CompoundTag saveWithFullMetadata(net.minecraft.core.HolderLookup.Provider registries) {
		CompoundTag tag = saveWithoutMetadata();
		tag.putString("id", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
		tag.putInt("x", worldPosition.getX());
		tag.putInt("y", worldPosition.getY());
		tag.putInt("z", worldPosition.getZ());
		return tag;
	}

	/** A block entity of the saved type, loaded from the tag; null when the type is unknown. */
	public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
		BlockEntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(net.minecraft.resources.Identifier.parse(tag.getStringOr("id", "")));
		if (type == null)
			return null;
		BlockEntity blockEntity = type.create(pos, state);
		blockEntity.loadAdditional(tag);
		return blockEntity;
	}

	public final CompoundTag saveWithoutMetadata() {
		CompoundTag tag = new CompoundTag();
		saveAdditional(tag);
		return tag;
	}

	public final void loadWithComponents(CompoundTag tag) {
		loadAdditional(tag);
	}
}
