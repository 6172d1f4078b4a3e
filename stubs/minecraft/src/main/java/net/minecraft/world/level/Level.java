// Stand-in for the game's level: an in-memory world of block states and block entities.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public class Level implements LevelAccessor {
	public final boolean isClientSide;
	public final boolean f_46443_;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

	public Level(boolean isClientSide) {
		this.isClientSide = this.f_46443_ = isClientSide;
	}

	public boolean isClientSide() {
		return isClientSide;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	public final BlockState m_8055_(BlockPos pos) {
		return getBlockState(pos);
	}

	/** The fluid of a liquid block, water in a waterlogged block, else none. */
	public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	/** The lowest block height of the world. */
	public int getMinY() {
		return -64;
	}

	public static final net.minecraft.resources.ResourceKey<Level> OVERWORLD = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));

	public net.minecraft.resources.ResourceKey<Level> dimension() {
		return OVERWORLD;
	}

	/** Every cell is loaded in this in-memory world. */
	public boolean isLoaded(BlockPos pos) {
		return true;
	}

	private long gameTime;

	public long getGameTime() {
		return gameTime;
	}

	private final net.minecraft.util.RandomSource levelRandom = net.minecraft.util.RandomSource.create();

	public net.minecraft.util.RandomSource getRandom() {
		return levelRandom;
	}

	private final java.util.List<Entity> entities = new java.util.ArrayList<>();

	public boolean addFreshEntity(Entity entity) {
		entity.setLevel(this);
		entity.setAddedToLevel(true);
		entities.add(entity);
		return true;
	}

	public java.util.List<Entity> getAllEntities() {
		return java.util.List.copyOf(entities);
	}

	public Entity getEntity(java.util.UUID uuid) {
		for (Entity entity : entities)
			if (entity.getUUID().equals(uuid) && !entity.isRemoved())
				return entity;
		return null;
	}

	public <T extends Entity> java.util.List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super T> filter) {
		java.util.List<T> found = new java.util.ArrayList<>();
		for (Entity entity : entities)
			if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity)))
				found.add(type.cast(entity));
		return found;
	}

	public <T extends Entity> java.util.List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box) {
		return getEntitiesOfClass(type, box, entity -> true);
	}

	/** One game tick: time moves on, and every entity in the level ticks; removed ones leave. */
	public void tick() {
		gameTime++;
		dayTime++;
		for (Entity entity : java.util.List.copyOf(entities))
			if (!entity.isRemoved())
				entity.tick();
		entities.removeIf(Entity::isRemoved);
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	public final BlockEntity m_7702_(BlockPos pos) {
		return getBlockEntity(pos);
	}

	/** Flags: 1 tells the neighbours, 2 sends to clients, 8 re-renders at once, 16 skips neighbour shape updates. */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = getBlockState(pos);
		if (old == state)
			return false;
		blocks.put(pos, state);
		if (!old.is(state.getBlock()))
			blockEntities.remove(pos);
		if (state.getBlock() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
			BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
			if (blockEntity != null) {
				blockEntity.setLevel(this);
				blockEntities.put(pos, blockEntity);
			}
		}
		if (!isClientSide && !old.is(state.getBlock()) && this instanceof net.minecraft.server.level.ServerLevel server)
			old.affectNeighborsAfterRemoval(server, pos, false);
		if (!isClientSide)
			state.onPlace(this, pos, old, false);
		if ((flags & 1) != 0)
			for (Direction direction : Direction.values())
				getBlockState(pos.relative(direction)).handleNeighborChanged(this, pos.relative(direction), state.getBlock(), pos, false);
		if ((flags & 16) == 0)
			for (Direction direction : Direction.values()) {
				BlockPos neighbor = pos.relative(direction);
				BlockState neighborState = getBlockState(neighbor);
				BlockState updated = neighborState.updateShape(direction.getOpposite(), state, this, neighbor, pos);
				if (updated != neighborState)
					setBlock(neighbor, updated, flags & ~1);
			}
		return true;
	}

	/** Whether the player may change the block: there is no spawn protection or world border here. */
	public boolean mayInteract(net.minecraft.world.entity.player.Player player, BlockPos pos) {
		return true;
	}

	public void playSound(net.minecraft.world.entity.player.Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
		playedSounds.add(sound);
	}

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return setBlock(pos, state, 3);
	}

	public final boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		return setBlock(pos, state, flags);
	}

	/** The signal that the block at pos sends out towards direction. */
	public int getSignal(BlockPos pos, Direction direction) {
		return getBlockState(pos).getSignal(this, pos, direction);
	}

	public boolean hasNeighborSignal(BlockPos pos) {
		for (Direction direction : Direction.values())
			if (getSignal(pos.relative(direction), direction) > 0)
				return true;
		return false;
	}

	public final boolean m_276867_(BlockPos pos) {
		return hasNeighborSignal(pos);
	}

	private long dayTime;

	public net.minecraft.core.RegistryAccess registryAccess() {
		return net.minecraft.core.RegistryAccess.BUILT_IN;
	}

	/** Time of day in ticks; a day is 24000 ticks. */
	public long getDayTime() {
		return dayTime;
	}

	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}

	private final net.minecraft.world.item.crafting.RecipeManager recipes = new net.minecraft.world.item.crafting.RecipeManager();

	public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
		return recipes;
	}

	/** Sounds played, newest last; there is no audio here. */
	public final java.util.List<net.minecraft.sounds.SoundEvent> playedSounds = new java.util.ArrayList<>();

	public void playSound(net.minecraft.world.entity.player.Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
		playedSounds.add(sound);
	}

	public void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
	}

	public final void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
		gameEvent(entity, event, pos);
	}
}
