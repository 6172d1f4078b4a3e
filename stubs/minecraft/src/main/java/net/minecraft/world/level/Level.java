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
	/** The nether and the end see no sky; every other dimension does. */
	public net.minecraft.world.level.dimension.DimensionType dimensionType() {
		String path = dimension().location().getPath();
		return path.equals("the_nether") || path.equals("the_end") ? net.minecraft.world.level.dimension.DimensionType.NO_SKY
				: net.minecraft.world.level.dimension.DimensionType.OVERWORLD;
	}

	/** One above the topmost block of the column that is not air. */
	public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
		int top = getMinY();
		for (BlockPos pos : blocks.keySet())
			if (pos.getX() == x && pos.getZ() == z && pos.getY() >= top && !blocks.get(pos).isAir())
				top = pos.getY() + 1;
		return top;
	}

	/** Sky light: full under open sky, none below a block that stops it. Block light: the brightest glow nearby, less one a step. */
	public int getBrightness(LightLayer layer, BlockPos pos) {
		if (layer == LightLayer.SKY) {
			if (!dimensionType().hasSkyLight())
				return 0;
			for (BlockPos other : blocks.keySet())
				if (other.getX() == pos.getX() && other.getZ() == pos.getZ() && other.getY() > pos.getY()
						&& !blocks.get(other).propagatesSkylightDown())
					return 0;
			return 15;
		}
		int light = 0;
		for (java.util.Map.Entry<BlockPos, BlockState> entry : blocks.entrySet())
			light = Math.max(light, entry.getValue().getLightEmission() - entry.getKey().distManhattan(pos));
		return light;
	}

	public int getMinY() {
		return -64;
	}

	public CardinalLighting cardinalLighting() {
		return CardinalLighting.DEFAULT;
	}

	/** Particles are drawn by clients only; nothing is drawn here. */
	public void addParticle(net.minecraft.core.particles.ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
	}

	/** Events sent to clients for sound and particles; nothing is sent here. */
	public void levelEvent(int event, BlockPos pos, int data) {
	}

	/** The highest block height of the world. */
	public int getMaxY() {
		return 319;
	}

	public static final com.mojang.serialization.Codec<net.minecraft.resources.ResourceKey<Level>> RESOURCE_KEY_CODEC = com.mojang.serialization.Codec.of();

	public static final net.minecraft.resources.ResourceKey<Level> OVERWORLD = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));

	public net.minecraft.resources.ResourceKey<Level> dimension() {
		return OVERWORLD;
	}

	/** The server this level runs on; a client level has none. */
	public net.minecraft.server.MinecraftServer getServer() {
		return null;
	}

	/** Every cell is loaded in this in-memory world. */
	public boolean isLoaded(BlockPos pos) {
		return true;
	}

	public boolean hasChunk(int chunkX, int chunkZ) {
		return true;
	}

	/** The 16 by 16 column of the world, seen as a chunk. */
	public net.minecraft.world.level.chunk.LevelChunk getChunk(int chunkX, int chunkZ) {
		Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
		blockEntities.forEach((pos, be) -> {
			if (pos.getX() >> 4 == chunkX && pos.getZ() >> 4 == chunkZ) inChunk.put(pos, be);
		});
		return new net.minecraft.world.level.chunk.LevelChunk(this, chunkX, chunkZ, inChunk);
	}

	/** The first block whose shape the segment meets; a miss at the end when none. */
	public net.minecraft.world.phys.BlockHitResult clip(ClipContext context) {
		net.minecraft.world.phys.Vec3 from = context.getFrom(), to = context.getTo();
		net.minecraft.world.phys.BlockHitResult[] best = { null };
		double[] bestDistance = { Double.MAX_VALUE };
		java.util.Set<BlockPos> seen = new java.util.HashSet<>();
		int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) / 0.2));
		for (int i = 0; i <= steps; i++) {
			net.minecraft.world.phys.Vec3 at = from.add(to.subtract(from).scale((double) i / steps));
			BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
			if (!seen.add(pos)) continue;
			context.getBlockShape(getBlockState(pos), this, pos).forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
				net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(pos.getX() + x1, pos.getY() + y1, pos.getZ() + z1,
						pos.getX() + x2, pos.getY() + y2, pos.getZ() + z2);
				box.clip(from, to).ifPresent(hit -> {
					double distance = from.distanceToSqr(hit);
					if (distance < bestDistance[0]) {
						bestDistance[0] = distance;
						best[0] = new net.minecraft.world.phys.BlockHitResult(hit, face(box, hit), pos, false);
					}
				});
			});
		}
		return best[0] != null ? best[0] : net.minecraft.world.phys.BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
	}

	/** The face of the box the point lies on. */
	private static Direction face(net.minecraft.world.phys.AABB box, net.minecraft.world.phys.Vec3 at) {
		double e = 1.0E-7;
		if (Math.abs(at.y - box.maxY) < e) return Direction.UP;
		if (Math.abs(at.y - box.minY) < e) return Direction.DOWN;
		if (Math.abs(at.x - box.minX) < e) return Direction.WEST;
		if (Math.abs(at.x - box.maxX) < e) return Direction.EAST;
		if (Math.abs(at.z - box.minZ) < e) return Direction.NORTH;
		return Direction.SOUTH;
	}

	private net.minecraft.world.Difficulty difficulty = net.minecraft.world.Difficulty.NORMAL;

	public net.minecraft.world.Difficulty getDifficulty() {
		return difficulty;
	}

	protected boolean raining;

	public boolean isRaining() {
		return raining;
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
		if (net.minecraft.server.LoaderHooks.entityJoin.test(entity, this))
			return false;
		entity.setLevel(this);
		entity.setAddedToLevel(true);
		entities.add(entity);
		return true;
	}

	public java.util.List<net.minecraft.world.entity.player.Player> players() {
		java.util.List<net.minecraft.world.entity.player.Player> players = new java.util.ArrayList<>();
		for (Entity entity : entities)
			if (entity instanceof net.minecraft.world.entity.player.Player player && !player.isRemoved())
				players.add(player);
		return players;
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

	/** One game tick: time moves on, and every entity in the level ticks; removed ones leave; then the block entities tick. */
	public void tick() {
		gameTime++;
		dayTime++;
		for (Entity entity : java.util.List.copyOf(entities))
			if (!entity.isRemoved())
				entity.tick();
		entities.removeIf(entity -> {
			if (entity.isRemoved())
				entity.onRemovedFromLevel();
			return entity.isRemoved();
		});
		for (BlockEntity blockEntity : java.util.List.copyOf(blockEntities.values()))
			if (blockEntities.get(blockEntity.getBlockPos()) == blockEntity)
				tickBlockEntity(blockEntity);
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
		BlockState state = getBlockState(blockEntity.getBlockPos());
		if (state.getBlock() instanceof EntityBlock block) {
			var ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
			if (ticker != null)
				ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
		}
	}

	public void removeBlockEntity(BlockPos pos) {
		blockEntities.remove(pos);
	}

	public void setBlockEntity(BlockEntity blockEntity) {
		blockEntity.setLevel(this);
		blockEntities.put(blockEntity.getBlockPos(), blockEntity);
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
		if (!old.is(state.getBlock()) && blockEntities.containsKey(pos)) {
			if (!isClientSide)
				blockEntities.get(pos).preRemoveSideEffects(pos, old);
			blockEntities.remove(pos);
		}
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

	/** Tells the six neighbours that the block at pos changed. */
	public void updateNeighborsAt(BlockPos pos, net.minecraft.world.level.block.Block block) {
		for (Direction direction : Direction.values())
			getBlockState(pos.relative(direction)).handleNeighborChanged(this, pos.relative(direction), block, pos, false);
	}

	/** Breaks the block: air takes its place, and its drops fall when asked for. */
	public boolean destroyBlock(BlockPos pos, boolean drop) {
		BlockState state = getBlockState(pos);
		if (state.isAir())
			return false;
		if (drop)
			for (net.minecraft.world.item.ItemStack stack : net.minecraft.world.level.block.Block.getDrops(state, this, pos, getBlockEntity(pos), null, net.minecraft.world.item.ItemStack.EMPTY))
				net.minecraft.world.level.block.Block.popResource(this, pos, stack);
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

	/** The overworld's clock; this stand-in's levels share one clock each, so it is the day time. */
	public long getOverworldClockTime() {
		return getDayTime();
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

	/** Tells the watching clients of an entity event (hearts, smoke); nothing watches here. */
	public void broadcastEntityEvent(Entity entity, byte event) {
	}

	public net.minecraft.world.damagesource.DamageSources damageSources() {
		return new net.minecraft.world.damagesource.DamageSources();
	}

	/** A sound from the entity's position. */
	public void playSound(net.minecraft.world.entity.player.Player except, Entity entity, net.minecraft.sounds.SoundEvent sound,
			net.minecraft.sounds.SoundSource source, float volume, float pitch) {
		playSound(except, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
	}

	public void playSound(net.minecraft.world.entity.player.Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
		playedSounds.add(sound);
	}

	public void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
	}

	public final void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
		gameEvent(entity, event, pos);
	}
}
