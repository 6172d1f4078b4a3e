// Stand-in for the game's helper handed to an in-game test: positions relative to the test's origin, blocks, entities, players, flow and assertions.
package net.minecraft.gametest.framework;

import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
	protected final GameTestInfo testInfo;

	public GameTestHelper(GameTestInfo testInfo) {
		this.testInfo = testInfo;
	}

	/** A helper of a mod that adds to this one works on the same test. */
	protected GameTestHelper(GameTestHelper helper) {
		this(helper.testInfo);
	}

	public ServerLevel getLevel() {
		return testInfo.getLevel();
	}

	public long getTick() {
		return testInfo.getTick();
	}

	/**
	 * Unlike the game, which also turns the offset by the test's rotation, the offset is added as
	 * it is: relative (1, 0, 2) with origin (10, 64, 10) gives (11, 64, 12).
	 */
	public BlockPos absolutePos(BlockPos relative) {
		return relative.offset(testInfo.getOrigin());
	}

	public BlockPos relativePos(BlockPos absolute) {
		return absolute.subtract(testInfo.getOrigin());
	}

	public Vec3 relativeVec(Vec3 absolute) {
		// As in absolutePos, no rotation is undone here, unlike the game.
		BlockPos origin = testInfo.getOrigin();
		return absolute.subtract(origin.getX(), origin.getY(), origin.getZ());
	}

	public void setBlock(BlockPos pos, Block block) {
		setBlock(pos, block.defaultBlockState());
	}

	public void setBlock(BlockPos pos, BlockState state) {
		getLevel().setBlock(absolutePos(pos), state, 3);
	}

	public BlockState getBlockState(BlockPos pos) {
		return getLevel().getBlockState(absolutePos(pos));
	}

	public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
		BlockEntity blockEntity = getLevel().getBlockEntity(absolutePos(pos));
		if (!type.isInstance(blockEntity))
			fail("Expected " + type.getSimpleName() + " at " + pos + ", found " + blockEntity);
		return type.cast(blockEntity);
	}

	public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
		return spawn(type, pos, EntitySpawnReason.TRIGGERED);
	}

	/** The entity stands on the bottom centre of the block. */
	public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos, EntitySpawnReason reason) {
		E entity = type.create(getLevel(), reason);
		if (entity == null)
			fail("Could not create " + type.getDescription().getString());
		Vec3 at = Vec3.atBottomCenterOf(absolutePos(pos));
		entity.snapTo(at.x, at.y, at.z, 0, 0);
		getLevel().addFreshEntity(entity);
		return entity;
	}

	/** A player that is not in the level. */
	public Player makeMockPlayer(GameType gameType) {
		Player player = new Player(getLevel());
		player.setGameMode(gameType);
		Vec3 at = Vec3.atBottomCenterOf(absolutePos(BlockPos.ZERO));
		player.snapTo(at.x, at.y, at.z, 0, 0);
		return player;
	}

	/** A server player that is in the level, standing at the origin. */
	public ServerPlayer makeMockServerPlayer(GameType gameType) {
		ServerPlayer player = new ServerPlayer(getLevel());
		player.setGameMode(gameType);
		Vec3 at = Vec3.atBottomCenterOf(absolutePos(BlockPos.ZERO));
		player.snapTo(at.x, at.y, at.z, 0, 0);
		getLevel().addFreshEntity(player);
		return player;
	}

	/** The player uses the block with what it holds in its main hand; when the block passes, the item is used on it. */
	public void useBlock(BlockPos pos, Player player) {
		// Unlike the game, which also tries the block's empty-hand use before falling back to the
		// item, a PASS from useItemOn goes straight to the item here.
		BlockPos at = absolutePos(pos);
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.NORTH, at, true);
		ItemStack stack = player.getMainHandItem();
		InteractionResult result = getLevel().getBlockState(at).useItemOn(stack, getLevel(), player, InteractionHand.MAIN_HAND, hit);
		if (result == InteractionResult.PASS && !stack.isEmpty())
			stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
	}

	public void succeed() {
		testInfo.succeed();
	}

	public void fail(String message) {
		throw new GameTestAssertException(Component.literal(message), (int) getTick());
	}

	/** The test succeeds at the first tick at which the condition throws no assertion. */
	public void succeedWhen(Runnable condition) {
		testInfo.succeedWhen(condition);
	}

	public void succeedIf(Runnable condition) {
		condition.run();
		succeed();
	}

	public void runAfterDelay(long delay, Runnable task) {
		testInfo.schedule(getTick() + delay, task);
	}

	public void runAtTickTime(long tick, Runnable task) {
		testInfo.schedule(tick, task);
	}

	public void onEachTick(Runnable task) {
		testInfo.onEachTick(task);
	}

	public void assertTrue(boolean condition, Component message) {
		if (!condition)
			throw new GameTestAssertException(message, (int) getTick());
	}

	public void assertBlockState(BlockPos pos, Predicate<BlockState> predicate, Function<BlockState, Component> message) {
		BlockState state = getBlockState(pos);
		assertTrue(predicate.test(state), message.apply(state));
	}

	public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
		BlockState state = getBlockState(pos);
		if (!state.hasProperty(property) || !state.getValue(property).equals(value))
			fail("Expected " + property.getName() + " = " + value + " at " + pos + ", found " + state);
	}

	public void assertBlockPresent(Block block, BlockPos pos) {
		assertBlockState(pos, state -> state.is(block), state -> Component.literal("Expected " + block + " at " + pos + ", found " + state));
	}

	public void assertContainerContains(BlockPos pos, Item item) {
		if (!(getLevel().getBlockEntity(absolutePos(pos)) instanceof Container container))
			throw new GameTestAssertException(Component.literal("Expected a container at " + pos), (int) getTick());
		for (int i = 0; i < container.getContainerSize(); i++)
			if (container.getItem(i).is(item))
				return;
		fail("Expected " + item + " in the container at " + pos);
	}
}
