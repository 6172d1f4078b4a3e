package mod.workling.content.logistics.stockTicker;

import mod.workling.AllBlocks;
import mod.workling.content.logistics.packagePort.PackagePortTargetSelectionHandler;
import mod.workling.foundation.utility.WorklingLang;

import net.createmod.catnip.api.client.outliner.Outliner;
import net.createmod.catnip.api.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side link feedback while holding a stock keeper linked to a stock ticker.
 * The ticker and its range are outlined, and the block being aimed at lights up
 * according to whether it is in range of the linked ticker.
 */
public class StockKeeperLinkHandler {

	private static final int GREEN = 0x9ede73;
	private static final int RED = 0xff7171;

	public static void tick() {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null)
			return;

		BlockPos ticker = StockKeeperLinks.resolveClientActive(player.getMainHandItem(), mc.level);
		if (ticker == null)
			return;
		BlockState tickerState = mc.level.getBlockState(ticker);
		// Tracking is dropped whether or not a keeper is held, once the ticker block is gone or
		// the player is 24 blocks or more away.
		if (!AllBlocks.STOCK_TICKER.has(tickerState) || !player.blockPosition().closerThan(ticker, 24.0)) {
			StockKeeperLinks.clientActive = null; // ticker gone or too far — stop tracking
			return;
		}
		// The outlines and aim feedback show only while the held item is a keeper.
		if (!StockKeeperLinks.isKeeperItem(player.getMainHandItem()))
			return;

		Outliner.getInstance()
			.chaseAABB("StockKeeperLinkTicker", new AABB(ticker).deflate(1 / 16f))
			.colored(GREEN)
			.lineWidth(1 / 16f)
			.disableLineNormals();
		// Inflating by 5 outlines a box reaching 5 blocks past the ticker on every side, 11 blocks
		// across.
		Outliner.getInstance()
			.chaseAABB("StockKeeperLinkRange",
				new AABB(ticker).inflate(5.0))
			.colored(0x6a9a52)
			.lineWidth(1 / 32f)
			.disableLineNormals();

		// Aim feedback: a non-replaceable target shifts to the neighbouring spot on the hit face.
		if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() == HitResult.Type.MISS)
			return;
		BlockPos spot = hit.getBlockPos();
		// Aiming at the ticker itself gives no range feedback.
		if (spot.equals(ticker))
			return;
		// A replaceable block such as grass is its own spot; any other block points to the face
		// neighbour instead.
		if (!mc.level.getBlockState(spot)
			.canBeReplaced())
			spot = spot.relative(hit.getDirection());

		boolean reachable = StockKeeperLinks.inRange(ticker, spot);
		int color = reachable ? GREEN : RED;
		// The status line is resent every tick while a target is aimed at.
		WorklingLang
			.translate(reachable ? "stock_keeper.link_valid" : "stock_keeper.link_too_far")
			.color(color)
			.sendStatus(player);
		Outliner.getInstance()
			.chaseAABB("StockKeeperLinkSpot", new AABB(spot).deflate(2 / 16f, 0, 2 / 16f))
			.colored(color)
			.lineWidth(1 / 16f)
			.disableLineNormals();
		PackagePortTargetSelectionHandler
			.animateConnection(mc, Vec3.atCenterOf(spot), Vec3.atCenterOf(ticker), new Color(color));
	}

}
