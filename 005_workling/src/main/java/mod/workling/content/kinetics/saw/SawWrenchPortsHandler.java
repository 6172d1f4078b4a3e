package mod.workling.content.kinetics.saw;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mod.workling.AllItems;
import mod.workling.AllSoundEvents;
import mod.workling.Workling;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Left-clicking a saw with a wrench toggles its side ports instead of
 * breaking it.
 */
@EventBusSubscriber
public class SawWrenchPortsHandler {

	/** Ticks within which a repeated click on the same block is ignored. */
	public static final int REPEAT_GAP = 8;

	private record Click(BlockPos pos, long time) {}

	/**
	 * Holds the last click per player. It is only read and written on the server, after the
	 * client-side return.
	 */
	private static final Map<UUID, Click> LAST_CLICK = new HashMap<>();

	@SubscribeEvent
	public static void leftClickTogglesSidePorts(PlayerInteractEvent.LeftClickBlock event) {
		Player player = event.getEntity();
		if (player == null) return;
		if (player.isSpectator()) return;
		if (!AllItems.WRENCH.isIn(event.getItemStack())) return;

		Level level = event.getLevel();
		BlockPos pos = event.getPos();
		BlockState state = level.getBlockState(pos);
		if (!SawBlock.togglesSidePorts(state)) return;
		// Players who may not build return before the cancel, so their click is handled as usual.
		if (!player.mayBuild()) return;

		// Cancelled on both sides so that neither side starts breaking the saw.
		event.setCanceled(true);
		// Only the server acts, and only when the click starts.
		if (level.isClientSide()) return;
		if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;

		long now = level.getGameTime();
		// The entry is replaced on every click, even an ignored one, so clicks that keep coming
		// less than REPEAT_GAP apart stay one press. A stored time ahead of now does not suppress
		// the click.
		Click last = LAST_CLICK.put(player.getUUID(), new Click(pos.immutable(), now));
		// A click on the same block shortly after the last one counts as the same press.
		if (last != null && last.pos().equals(pos) && now - last.time() < REPEAT_GAP
			&& now >= last.time()) return;

		toggle(level, pos, state);
	}

	/** Cycles the side ports property and plays the wrench sound. */
	public static void toggle(Level level, BlockPos pos, BlockState state) {
		// Flag 3 updates neighbours and sends the change to clients.
		level.setBlock(pos, state.cycle(SawBlock.SIDE_PORTS), 3);
		// Pitch varies between 0.5 and 1.5.
		AllSoundEvents.WRENCH_ROTATE.playOnServer(level, pos, 1, Workling.RANDOM.nextFloat() + 0.5f);
	}
}
