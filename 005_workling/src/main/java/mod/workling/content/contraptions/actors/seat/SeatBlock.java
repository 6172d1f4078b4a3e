package mod.workling.content.contraptions.actors.seat;

import com.google.common.base.Optional;

import mod.workling.AllEntityTypes;
import mod.workling.content.logistics.stockTicker.StockKeeperLinks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/** A seat: players and mobs sit on it; linked to a stock ticker, the animal on it keeps stock. */
public class SeatBlock extends Block {

	public static final BooleanProperty LINKED = BooleanProperty.create("linked");
	/** How far around the player a leashed mob is looked for. */
	public static final double LEASH_RANGE = 7;

	public SeatBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(LINKED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LINKED);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (state.getValue(LINKED)) {
			InteractionResult linked = StockKeeperLinks.useLinkedSeat(state, level, pos, player);
			if (linked != null)
				return linked;
		}
		if (player.isShiftKeyDown() || isSeatOccupied(level, pos))
			return InteractionResult.PASS;
		if (!level.isClientSide())
			sitDown(level, pos, player);
		return InteractionResult.SUCCESS;
	}

	public static boolean isSeatOccupied(Level level, BlockPos pos) {
		return !level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
	}

	/** A mob near the player that the player holds on a leash. */
	public static Optional<Entity> getLeashed(Level level, Player player) {
		for (Mob mob : level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(LEASH_RANGE)))
			if (mob.getLeashHolder() == player)
				return Optional.of(mob);
		return Optional.absent();
	}

	/** Seats the entity on a new seat entity at the seat's position; a leash is let go. */
	public static void sitDown(Level level, BlockPos pos, Entity entity) {
		if (level.isClientSide())
			return;
		SeatEntity seat = new SeatEntity(AllEntityTypes.SEAT.get(), level);
		seat.setPos(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
		level.addFreshEntity(seat);
		if (entity instanceof Mob mob && mob.getLeashHolder() != null)
			mob.dropLeash();
		entity.startRiding(seat, true, false);
	}
}
