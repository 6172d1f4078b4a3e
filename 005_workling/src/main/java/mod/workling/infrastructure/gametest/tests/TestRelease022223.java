/*
 * Regression game tests for the "regressions" group, each building blocks or entities on an empty
 * platform and checking stock ticker menus and keepers, chute model parts and path placement,
 * shaft caps, gear quick-move and stocker golem deliveries. Every test collects failure messages
 * in a list and hands it to finish once, which fails with all messages joined or succeeds when the
 * list is empty. Tests that need the world to react first run their checks inside runAfterDelay,
 * so the list is shared with the delayed lambda and finish is called there instead of at the end
 * of the method. The helpers text, chutes and click read a bundled resource, build a chute stack
 * and use the held item on a block's top face.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.contraptions.actors.seat.SeatBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemNetwork;
import mod.workling.content.equipment.redstoneGolem.StockerDelivery;
import mod.workling.content.logistics.chute.ChuteBlock;
import mod.workling.content.logistics.chute.ChuteDuct;
import mod.workling.content.logistics.stockTicker.StockKeeperCategoryMenu;
import mod.workling.content.logistics.stockTicker.StockTickerBlock;
import mod.workling.content.logistics.stockTicker.StockTickerBlockEntity;
import mod.workling.content.logistics.stockTicker.StockTickerInteractionHandler;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

@GameTestGroup(path = "regressions")
public class TestRelease022223 {

	// === auxiliares =======================================================

	private static void finish(WorklingGameTestHelper helper, List<String> problems) {
		// Joining with "; " reports every collected problem in one failure message, e.g. two
		// problems "a" and "b" give "a; b".
		if (!problems.isEmpty())
			helper.fail(String.join("; ", problems));
		else
			helper.succeed();
	}

	/**
	 * Reads a classpath resource as text and returns an empty string when it is absent or
	 * unreadable, so the callers' contains checks then fail instead of throwing.
	 */
	private static String text(String path) {
		try (var in = TestRelease022223.class.getResourceAsStream(path)) {
			// getResourceAsStream yields null for a missing path; the bytes are decoded with the
			// platform default charset.
			return in == null ? "" : new String(in.readAllBytes());
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/**
	 * Opens the ticker's category menu as a mock server player and drives its filter slot with
	 * ghost-item packets, then seats a sheep on a seat linked diagonally to the ticker and checks
	 * two ticks later that it counts as the keeper and that clicking the ticker is handled.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 40)
	public static void tickerCategoryFilterSlotAndKeepers(WorklingGameTestHelper helper) {
		var problems = new ArrayList<String>();
		var level = helper.getLevel();
		BlockPos relative = new BlockPos(3, 1, 3);
		helper.setBlock(relative, AllBlocks.STOCK_TICKER.getDefaultState());
		// Captured once and reused inside the delayed callback, where isKeeperPresent is queried.
		var stbe = (StockTickerBlockEntity) level.getBlockEntity(helper.absolutePos(relative));

		// Clicar a maquininha abre o menu de categorias
		var player = (ServerPlayer) helper.makeMockServerPlayer(net.minecraft.world.level.GameType.SURVIVAL);
		// Five diamonds in hotbar slot 8 act as a marker: later checks require that exact stack to
		// be untouched by the packets.
		player.getInventory().setItem(8, new ItemStack(net.minecraft.world.item.Items.DIAMOND, 5));
		var menu = StockTickerBlock.clickMenu(stbe, player)
			.createMenu(1, player.getInventory(), player);
		if (menu instanceof StockKeeperCategoryMenu cat) {
			// Set as the open container before any packet is handled, since the packets are
			// handled against the player and not against the menu.
			player.containerMenu = cat;
			var r = new mod.workling.foundation.gui.menu.GhostItemSubmitPacket(
				ItemStack.EMPTY, 0);
			// The empty submit comes first so slot 0 starts empty and the following filter submit
			// is what the check sees.
			r.handle(player);
			r = new mod.workling.foundation.gui.menu.GhostItemSubmitPacket(
				AllItems.FILTER.asStack(), 0);
			r.handle(player);
			if (!AllItems.FILTER.isIn(cat.getSlot(0).getItem()))
				problems.add("the category filter slot did not take the filter: "
					+ cat.getSlot(0).getItem());
			// Um submit vazio limpa o slot de filtro
			r = new mod.workling.foundation.gui.menu.GhostItemSubmitPacket(
				ItemStack.EMPTY, 0);
			r.handle(player);
			if (!cat.getSlot(0).getItem().isEmpty())
				problems.add("the category filter slot was not cleared");
			// O ultimo slot da hotbar do jogador nao pode ser tocado
			var kept = player.getInventory().getItem(8);
			if (!kept.is(net.minecraft.world.item.Items.DIAMOND) || kept.getCount() != 5)
				problems.add("the editor touched the last hotbar slot: " + kept);
			// Index 40 is sent to check that a submit aimed past the filter slot does not land in
			// the player's inventory; only slot 8 is inspected afterwards.
			r = new mod.workling.foundation.gui.menu.GhostItemSubmitPacket(
				AllItems.FILTER.asStack(), 40);
			r.handle(player);
			if (!player.getInventory().getItem(8).is(net.minecraft.world.item.Items.DIAMOND))
				problems.add("slot 40 reached the player's inventory");
		} else {
			// Reached when the created menu is anything other than a category menu, including
			// null; the test still goes on to the keeper checks.
			problems.add("ticker click opens " + menu);
		}

		// Um controlador sentado no banco diagonal a maquininha
		BlockPos sRel = relative.offset(1, 0, 1);
		// The seat goes at (4,1,4), one block diagonal to the ticker at (3,1,3), and the link
		// between them is made explicitly before the sheep sits.
		helper.setBlock(sRel, AllBlocks.SEATS.get(net.minecraft.world.item.DyeColor.RED)
			.getDefaultState());
		mod.workling.content.logistics.stockTicker.StockKeeperLinks.link(level,
			helper.absolutePos(relative), helper.absolutePos(sRel));
		var mob = (net.minecraft.world.entity.animal.sheep.Sheep) helper.spawn(
			net.minecraft.world.entity.EntityTypes.SHEEP, sRel.above());
		// The sheep is spawned above the seat and then seated, so the keeper lookup has an entity
		// on the linked seat.
		SeatBlock.sitDown(level, helper.absolutePos(sRel), mob);

		// The keeper checks run two ticks later; the problems list from the menu checks is
		// captured by the lambda and reported together with these.
		helper.runAfterDelay(2, () -> {
			// The seated sheep must resolve to the ticker's absolute position; a null or different
			// position counts as a failure.
			var pos = StockTickerInteractionHandler.getStockTickerPosition(mob);
			if (!helper.absolutePos(relative).equals(pos))
				problems.add("diagonal keeper: no ticker");
			if (!stbe.isKeeperPresent())
				problems.add("diagonal keeper not present");

			// ...e clicar nele e tratado
			var clicker = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
			if (!StockTickerInteractionHandler
				.interactWithLogisticsManagerAt(clicker, level, helper.absolutePos(relative)))
				problems.add("clicking the keeper is not handled");
			finish(helper, problems);
		});
	}

	/**
	 * Checks corral colour index 3 (the fourth corral, 0xFF5555), belt funnel outline and filter
	 * socket, chain travel signs, shaft caps, language keys and golem slot-2 classes, all without
	 * waiting any ticks.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void corralRedFunnelSocketChainShaftCap(WorklingGameTestHelper helper) {
		var problems = new ArrayList<String>();
		var level = helper.getLevel();

		// 4th corral: vermelho
		if (mod.workling.content.equipment.andesiteGolem.RancherCorralBook
			.colorOf(3) != 0xFF5555)
			problems.add("4th corral colour "
				+ Integer.toHexString(mod.workling.content.equipment.andesiteGolem
					.RancherCorralBook.colorOf(3)));

		// o contorno do funil de correia tem que cobrir o soquete do topo
		for (var dir : net.minecraft.core.Direction.Plane.HORIZONTAL) {
			// For every horizontal facing, the side-shaped brass belt funnel outline must contain
			// the point (0.5, 0.90625, 0.5), the block centre at 14.5/16 height, where the top
			// socket sits.
			var shape = mod.workling.content.logistics.WorklingLogisticsShapes
				.BRASS_BELT_FUNNEL_SIDE.get(dir);
			// One box of the outline containing the point is enough; AABB.contains treats the min
			// bounds as inclusive and the max bounds as exclusive.
			boolean hasHole = shape.toAabbs().stream().anyMatch(b ->
				b.contains(0.5, 0.90625, 0.5));
			if (!hasHole)
				problems.add("belt funnel outline has a hole on top (" + dir + ")");
		}

		// a versao puxando mantem o filtro no soquete do topo
		var puller = AllBlocks.BRASS_BELT_FUNNEL.getDefaultState()
			.setValue(mod.workling.content.logistics.funnel.BeltFunnelBlock.SHAPE,
				mod.workling.content.logistics.funnel.BeltFunnelBlock.Shape.PULLING);
		// Only the PULLING shape is checked here; onTopSocket must report that state's filter slot
		// as on the top socket.
		if (!mod.workling.content.logistics.funnel.FunnelFilterSlotPositioning
			.onTopSocket(puller))
			problems.add("pulling belt funnel: filter not on the top socket");

		// Corrente: o eixo Y anda em -1, X e Z em +1
		if (mod.workling.content.kinetics.simpleRelays.CogChain.travelSign(
			net.minecraft.core.Direction.Axis.Y) != -1
			|| mod.workling.content.kinetics.simpleRelays.CogChain.travelSign(
			net.minecraft.core.Direction.Axis.X) != 1
			|| mod.workling.content.kinetics.simpleRelays.CogChain.travelSign(
			net.minecraft.core.Direction.Axis.Z) != 1)
			problems.add("chain travel signs");

		// Eixo encostado num eixo encaixotado: a ponta virada para o casing vira tampa
		var encased = new BlockPos(2, 2, 2);
		// The shaft at (3,2,2) along X goes in first and the encased shaft at (2,2,2) to its west
		// second, so the shaft's negative (west) end faces the casing and must be CAP once the
		// casing is there.
		helper.setBlock(encased.east(), AllBlocks.SHAFT
			.getDefaultState().setValue(mod.workling.content.kinetics.simpleRelays
			.ShaftBlock.AXIS, net.minecraft.core.Direction.Axis.X));
		helper.setBlock(encased, AllBlocks.ANDESITE_ENCASED_SHAFT
			.getDefaultState().setValue(mod.workling.content.kinetics.base
			.RotatedPillarKineticBlock.AXIS, net.minecraft.core.Direction.Axis.X));
		// Read back from the world, so the check sees any state change made to the shaft when the
		// casing appeared next to it.
		var sideState = level.getBlockState(helper.absolutePos(encased.east()));
		if (sideState.getValue(mod.workling.content.kinetics.simpleRelays
			.ShaftBlock.NEGATIVE_END) != mod.workling.content.kinetics.simpleRelays
			.ShaftBlock.End.CAP)
			problems.add("shaft against the casing: "
				+ sideState.getValue(mod.workling.content.kinetics.simpleRelays
					.ShaftBlock.NEGATIVE_END));

		// Axle do revestido de madeira: as duas pontas sao tampas
		var axle = mod.workling.content.kinetics.simpleRelays.encased
			.WoodenEncased.axleState(mod.workling.content.equipment.andesiteGolem
			.AndesiteFenceBlock.Wood.OAK, net.minecraft.core.Direction.Axis.X);
		// axleState builds the oak axle state directly on the X axis, and both of its ends must be
		// CAP with no neighbours involved.
		if (axle.getValue(mod.workling.content.kinetics.simpleRelays.ShaftBlock.NEGATIVE_END)
			!= mod.workling.content.kinetics.simpleRelays.ShaftBlock.End.CAP
			|| axle.getValue(mod.workling.content.kinetics.simpleRelays.ShaftBlock.POSITIVE_END)
			!= mod.workling.content.kinetics.simpleRelays.ShaftBlock.End.CAP)
			problems.add("encased axle " + axle);

		// As mensagens novas tem chave em en_us e pt_br
		var en = text("/assets/workling/lang/en_us.json");
		var pt = text("/assets/workling/lang/pt_br.json");
		// Keys are matched with surrounding quotes and the "workling." prefix, so a key is not
		// satisfied by a longer key that merely starts with it; an empty text from a missing file
		// fails every key.
		for (var k : java.util.List.of("golem_chest.status.no_weapon",
			"golem_chest.status.no_accessory", "chute_path.first",
			"chute_path.invalid.not_enough")) {
			if (!en.contains("\"workling." + k + "\"") || !pt.contains("\"workling." + k + "\""))
				problems.add("missing lang " + k);
		}

		// Classes do slot 2 do golem
		if (mod.workling.content.equipment.andesiteGolem.GolemMaintenance
			.slot2("netherite") != mod.workling.content.equipment.andesiteGolem
			.GolemMaintenance.Slot2.WEAPON
			|| mod.workling.content.equipment.andesiteGolem.GolemMaintenance
			.slot2("redstone") != mod.workling.content.equipment.andesiteGolem
			.GolemMaintenance.Slot2.BACKPACK)
			problems.add("slot 2 classes");

		// Slot 2 must classify "netherite" as WEAPON and "redstone" as BACKPACK; every check in
		// this test is synchronous, so finish runs directly.
		finish(helper, problems);
	}

	/**
	 * Builds a glass chute column at x=1, a smart chute column at x=5, a lone smart chute and a
	 * south-facing chute between two smart chutes, then after 10 ticks checks the model parts
	 * ChuteDuct reports, the filter collars, the filter slot offset and the diagonal's shape.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 60)
	public static void chuteJunctionCutsBandsAndSmartFilterCollars(WorklingGameTestHelper helper) {
		var level = helper.getLevel();
		// coluna de tres dutos de vidro
		for (int y = 1; y <= 3; y++)
			helper.setBlock(new BlockPos(1, y, 1), AllBlocks.CHUTE.getDefaultState()
				.setValue(ChuteBlock.GLASS, true));
		// coluna de tres dutos inteligentes
		for (int y = 1; y <= 3; y++)
			helper.setBlock(new BlockPos(5, y, 1), AllBlocks.SMART_CHUTE.getDefaultState()
				.setValue(mod.workling.content.logistics.chute.SmartChuteBlock.POWERED, false));
		// um duto inteligente sozinho
		helper.setBlock(new BlockPos(5, 1, 5), AllBlocks.SMART_CHUTE.getDefaultState()
			.setValue(mod.workling.content.logistics.chute.SmartChuteBlock.POWERED, false));
		// b, d and t form a diagonal: d sits one block up and one block south of b, and t directly
		// above d.
		var b = new BlockPos(3, 1, 3);
		var d = new BlockPos(3, 2, 4);
		var t = new BlockPos(3, 3, 4);
		// um diagonal (sul) entre dois dutos inteligentes
		helper.setBlock(b, AllBlocks.SMART_CHUTE.getDefaultState()
			.setValue(mod.workling.content.logistics.chute.SmartChuteBlock.POWERED, false));
		helper.setBlock(d, AllBlocks.CHUTE.getDefaultState()
			.setValue(ChuteBlock.FACING, net.minecraft.core.Direction.SOUTH));
		helper.setBlock(t, AllBlocks.SMART_CHUTE.getDefaultState()
			.setValue(mod.workling.content.logistics.chute.SmartChuteBlock.POWERED, false));
		// All reads happen 10 ticks after placement, so states that depend on neighbours have had
		// ticks to settle; the problems list is created inside the callback.
		helper.runAfterDelay(10, () -> {
			var problems = new ArrayList<String>();
			// meio do vidro: bandas em cima e embaixo
			var g1 = helper.absolutePos(new BlockPos(1, 1, 1));
			var g2 = g1.above();
			var g3 = g2.above();
			// parts returns model part names as strings; a middle glass segment with chutes above
			// and below must carry both bands.
			var mid = ChuteDuct.parts(level, g2, level.getBlockState(g2));
			if (!mid.contains("band_top") || !mid.contains("band_bottom"))
				problems.add("glass middle without bands: " + mid);
			// no topo do vidro nao ha banda em cima
			if (ChuteDuct.parts(level, g3, level.getBlockState(g3)).contains("band_top"))
				problems.add("top end has a band on top");
			// colarinhos de filtro so nas pontas da coluna inteligente
			var s1 = helper.absolutePos(new BlockPos(5, 1, 1));
			var s2 = s1.above();
			var s3 = s2.above();
			var top = ChuteDuct.parts(level, s3, level.getBlockState(s3));
			var middle = ChuteDuct.parts(level, s2, level.getBlockState(s2));
			var bottom = ChuteDuct.parts(level, s1, level.getBlockState(s1));
			// Collars appear only at the column ends: the top needs the top filter collar (filter
			// off), the bottom the bottom one, and no middle part may contain "collar" at all.
			if (!top.contains("smart_collar_top_filter_off")
				|| middle.stream().anyMatch(p -> p.contains("collar"))
				|| !bottom.contains("smart_collar_bottom_filter_off"))
				problems.add("smart filter collars: top " + top + " middle " + middle + " bottom " + bottom);
			// nada de soquete de parede ou entrada antigos
			for (var l : java.util.List.of(top, middle, bottom))
				if (l.stream().anyMatch(p -> p.contains("seat") || p.contains("inlet")))
					problems.add("old wall socket / inlet part: " + l);
			// A lone smart chute is both top and bottom end, so it carries the top filter collar
			// and the plain bottom collar; its filterCollar value below must be 1, the same as a
			// column's top (0 for the middle, -1 for the bottom).
			var alone = helper.absolutePos(new BlockPos(5, 1, 5));
			var single = ChuteDuct.parts(level, alone, level.getBlockState(alone));
			if (!single.contains("smart_collar_top_filter_off")
				|| !single.contains("smart_collar_bottom_off"))
				problems.add("smart chute alone: " + single);
			// colarinho do filtro: 1 no topo, 0 no meio, -1 no fundo
			if (ChuteDuct.filterCollar(level, s3, level.getBlockState(s3)) != 1
				|| ChuteDuct.filterCollar(level, s2, level.getBlockState(s2)) != 0
				|| ChuteDuct.filterCollar(level, s1, level.getBlockState(s1)) != -1
				|| ChuteDuct.filterCollar(level, alone, level.getBlockState(alone)) != 1)
				problems.add("filter collar of the ends");
			// o meio da coluna nao tem slot de filtro; o topo tem, no colarinho de cima
			var slot = new mod.workling.content.logistics.chute
				.SmartChuteFilterSlotPositioning();
			// getLocalOffset returns null for a middle segment, meaning no filter slot; the top
			// end's offset must be at least 0.75 in local y, the upper quarter of the block.
			if (slot.getLocalOffset(level, s2, level.getBlockState(s2)) != null)
				problems.add("a middle smart chute has a filter slot");
			var topSlot = slot.getLocalOffset(level, s3, level.getBlockState(s3));
			if (topSlot == null || topSlot.y < 0.75)
				problems.add("top end filter slot not on the top collar: " + topSlot);
			// o diagonal entre os inteligentes continua virado para o sul
			var D = helper.absolutePos(d);
			// The diagonal must keep FACING SOUTH; only then are its INTERSECTION shape, at least
			// two slope cuts and the oak south slope part checked.
			var ds = level.getBlockState(D);
			if (ds.getValue(ChuteBlock.FACING) != net.minecraft.core.Direction.SOUTH)
				problems.add("diagonal between smart chutes reverted: " + ds);
			else {
				if (ds.getValue(ChuteBlock.SHAPE)
					!= ChuteBlock.Shape.INTERSECTION)
					problems.add("diagonal under a smart chute is not a start: " + ds);
				var cuts = ChuteDuct.slopeCuts(level, D, ds);
				if (cuts.size() < 2)
					problems.add("diagonal cuts " + cuts.size());
				if (!ChuteDuct.parts(level, D, ds).contains("oak/slope_wood_south"))
					problems.add("diagonal slope part " + ChuteDuct.parts(level, D, ds));
			}
			// o inteligente de baixo nao guarda parede onde o diagonal entra
			var B = helper.absolutePos(b);
			// Part names containing "wall_s_" count as south walls; b must have none, because the
			// diagonal d sits to its south.
			var bParts = ChuteDuct.parts(level, B, level.getBlockState(B));
			if (bParts.stream().anyMatch(p -> p.contains("wall_s_")))
				problems.add("smart chute keeps a wall where the diagonal enters: " + bParts);

			finish(helper, problems);
		});
	}

	/**
	 * Stack of n plain chute blocks used as the placement item.
	 */
	private static net.minecraft.world.item.ItemStack chutes(int n) {
		return new net.minecraft.world.item.ItemStack(AllBlocks.CHUTE.get(), n);
	}

	/**
	 * Uses the main-hand item on the centre of a block's top face at a test-relative position;
	 * useOn goes straight to the item without the block's own interaction.
	 */
	private static void click(WorklingGameTestHelper helper, net.minecraft.world.entity.player.Player player,
		BlockPos pos) {
		var abs = helper.absolutePos(pos);
		player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND)
			.useOn(new net.minecraft.world.item.context.UseOnContext(player,
				net.minecraft.world.InteractionHand.MAIN_HAND,
				new net.minecraft.world.phys.BlockHitResult(Vec3.atCenterOf(abs),
					net.minecraft.core.Direction.UP, abs, false)));
	}

	/**
	 * Checks ChutePath plans for a straight, a crooked and a diagonal case, then the two-click
	 * placement with 10 chutes in hand: a first click marks a start in a data component, a second
	 * click on a valid end fills the gap and consumes chutes, and a sneaking use in the air clears
	 * the mark.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 60)
	public static void chutePathPlacement(WorklingGameTestHelper helper) {
		var problems = new ArrayList<String>();
		var level = helper.getLevel();
		var a = new BlockPos(1, 1, 1);
		var b = new BlockPos(1, 5, 1);
		helper.setBlock(a, AllBlocks.CHUTE.getDefaultState());
		helper.setBlock(b, AllBlocks.SMART_CHUTE.getDefaultState());
		// Plano de uma coluna reta: custa 3 e nao cabe numa pilha de 2
		var column = mod.workling.content.logistics.chute.ChutePath
			.plan(level, helper.absolutePos(a), helper.absolutePos(b), 64);
		// a (1,1,1) to b (1,5,1) leaves y 2..4 open, so the plan costs 3 chutes within a budget of
		// 64, and a budget of 2 must make it invalid.
		if (!column.valid() || column.cost() != 3)
			problems.add("column plan " + column.problem() + " " + column.cost());
		if (mod.workling.content.logistics.chute.ChutePath
			.plan(level, helper.absolutePos(a), helper.absolutePos(b), 2).valid())
			problems.add("a stack of 2 builds a path of 3");
		// c at (3,3,2) shares neither x nor z with a, so no straight column connects them.
		var c = new BlockPos(3, 3, 2);
		helper.setBlock(c, AllBlocks.CHUTE.getDefaultState());
		if (mod.workling.content.logistics.chute.ChutePath
			.plan(level, helper.absolutePos(a), helper.absolutePos(c), 64).valid())
			problems.add("a crooked path is valid");

		// Trecho diagonal (5,5,5) -> (5,2,2); com os diagonais desligados o
		// plano recusa com "vertical_only"
		var up = new BlockPos(5, 5, 5);
		var low = new BlockPos(5, 2, 2);
		helper.setBlock(up, AllBlocks.CHUTE.getDefaultState());
		helper.setBlock(low, AllBlocks.CHUTE.getDefaultState());
		// Selects which expectations apply to the diagonal segment; with false the plan must be
		// invalid with problem "vertical_only" and no facing, and placement must consume nothing.
		boolean diagonals = false;
		// up (5,5,5) to low (5,2,2) drops 3 and moves 3 north, leaving two diagonal cells at
		// up.north(i).below(i) for i = 1, 2, hence the cost of 2 expected when diagonals are on.
		var diag = mod.workling.content.logistics.chute.ChutePath
			.plan(level, helper.absolutePos(up), helper.absolutePos(low), 64);
		if (diagonals && (!diag.valid() || diag.cost() != 2 || !diag.upperTurns()
			|| diag.facing() != net.minecraft.core.Direction.SOUTH))
			problems.add("diagonal plan " + diag.problem() + " cost " + diag.cost()
				+ " turns " + diag.upperTurns() + " " + diag.facing());
		if (!diagonals && (diag.valid() || !"vertical_only".equals(diag.problem())
			|| diag.facing() != null))
			problems.add("parked diagonal plan " + diag.problem() + " " + diag.facing());

		var player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
		// Ten chutes in hand; every count below is measured against this.
		player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, chutes(10));

		// 1.o clique marca; 2.o num caminho invalido NAO consome
		click(helper, player, a);
		if (!player.getMainHandItem().has(AllDataComponents.CHUTE_PATH_START))
			problems.add("first click did not mark the end");
		// Clicking c, which the plan rejects, must leave the start mark and all 10 chutes in
		// place.
		click(helper, player, c);
		if (!player.getMainHandItem().has(AllDataComponents.CHUTE_PATH_START)
			|| player.getMainHandItem().getCount() != 10)
			problems.add("invalid path changed the stack");

		// 3 numa coluna reta
		click(helper, player, b);
		// Clicking b completes the column a..b: y 2..4 must now be chutes, the stack drops from 10
		// to 7 and the mark is cleared.
		for (int y = 2; y <= 4; y++)
			if (!AllBlocks.CHUTE.has(level.getBlockState(helper.absolutePos(new BlockPos(1, y, 1)))))
				problems.add("column gap at y " + y);
		if (player.getMainHandItem().getCount() != 7
			|| player.getMainHandItem().has(AllDataComponents.CHUTE_PATH_START))
			problems.add("column took " + (10 - player.getMainHandItem().getCount()));
		// o diagonal so consome com os diagonais ligados
		click(helper, player, up);
		// up marks a new start and low ends it; with diagonals off nothing is consumed and the
		// count stays 7, otherwise the two pieces bring it to 5.
		click(helper, player, low);
		if (player.getMainHandItem().getCount() != (diagonals ? 5 : 7))
			problems.add("diagonal took " + (7 - player.getMainHandItem().getCount()));
		// A rejected second click keeps the mark, so it is removed by hand and the sneak test
		// starts from a fresh click on a.
		if (!diagonals)
			player.getMainHandItem().remove(AllDataComponents.CHUTE_PATH_START);

		// sneak + ar cancela a marcacao
		click(helper, player, a);
		// Shift is held only around use, which hits no block; the mark left by clicking a must be
		// gone afterwards.
		player.setShiftKeyDown(true);
		player.getMainHandItem().use(level, player, net.minecraft.world.InteractionHand.MAIN_HAND);
		player.setShiftKeyDown(false);
		if (player.getMainHandItem().has(AllDataComponents.CHUTE_PATH_START))
			problems.add("sneak + air did not cancel");

		// The world is read 10 ticks later; the diagonals-off branch calls finish and returns, so
		// the diagonal checks below never run in that case.
		helper.runAfterDelay(10, () -> {
			var U = helper.absolutePos(up);
			var us = level.getBlockState(U);
			if (!diagonals) {
				// O topo continua virado para baixo e nenhuma peca diagonal foi posta
				if (us.getValue(ChuteBlock.FACING) != net.minecraft.core.Direction.DOWN)
					problems.add("parked: upper end turned diagonal: " + us);
				// The cells one and two steps north-and-down from up must stay air when diagonals
				// are off.
				for (int i = 1; i <= 2; i++)
					if (!level.getBlockState(U.north(i).below(i)).isAir())
						problems.add("parked: diagonal piece " + i + " placed");
				finish(helper, problems);
				return;
			}
			// With diagonals on, up must turn SOUTH with INTERSECTION shape and each in-between
			// cell must be a SOUTH-facing NORMAL chute.
			if (us.getValue(ChuteBlock.FACING) != net.minecraft.core.Direction.SOUTH
				|| us.getValue(ChuteBlock.SHAPE) != ChuteBlock.Shape.INTERSECTION)
				problems.add("upper end did not become the diagonal start: " + us);
			for (int i = 1; i <= 2; i++) {
				var s = level.getBlockState(U.north(i).below(i));
				if (!(s.getBlock() instanceof ChuteBlock)
					|| s.getValue(ChuteBlock.FACING) != net.minecraft.core.Direction.SOUTH
					|| s.getValue(ChuteBlock.SHAPE) != ChuteBlock.Shape.NORMAL)
					problems.add("diagonal piece " + i + ": " + s);
			}
			finish(helper, problems);
		});
	}

	/**
	 * Quick-moves goggles and a leather backpack from the main inventory into the gear container:
	 * the goggles must land in gear slot 0 and the backpack in gear slot 1, the vanilla head slot
	 * must stay empty, and the menu must expose at least 36 + 36 slots.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void shiftClickGogglesAndBackpack(WorklingGameTestHelper helper) {
		var problems = new ArrayList<String>();
		var player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
		var inv = player.getInventory();
		inv.setItem(9, AllItems.GOGGLES.asStack());
		inv.setItem(10, AllItems.LEATHER_BACKPACK.asStack());
		// shift+clique nos dois itens do inventario
		var menu = player.inventoryMenu;
		// In the player inventory menu, slots 9 and 10 are the first two main-inventory slots,
		// matching the inventory indices 9 and 10 filled above.
		menu.quickMoveStack(player, 9);
		menu.quickMoveStack(player, 10);

		var gear = PlayerGear.container(player);
		// On failure the message says whether the goggles ended in the helmet slot or nowhere.
		if (!AllItems.GOGGLES.isIn(gear.getItem(0)))
			problems.add("goggles went to "
				+ (player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).isEmpty()
					? "nowhere" : "the helmet slot"));
		if (!AllItems.LEATHER_BACKPACK.isIn(gear.getItem(1)))
			problems.add("backpack not on the back");
		// Nada foi para o slot vanilla da cabeca
		if (!player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).isEmpty())
			problems.add("helmet slot took the goggles");
		// Os slots de gear existem no menu
		if (menu.slots.size() < 36 + 36)
			problems.add("gear slots missing from the menu");

		finish(helper, problems);
	}

	/**
	 * Checks that the stocker golem does not rest at night, the room each golem chest reports,
	 * direct deliveries, how StockerDelivery.offers shares a shipment among the chests, and a
	 * small GolemDistribution.plan case.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 40)
	public static void stockerNoNightRestAndBalancedDeliveries(WorklingGameTestHelper helper) {
		var problems = new ArrayList<String>();
		var level = helper.getLevel();
		// O repositor nao descansa de noite
		var golem = (RedstoneGolem) helper.spawn(AllEntityTypes.REDSTONE_GOLEM.get(),
			new BlockPos(7, 1, 7));
		// The spawned golem is used only for shouldRestAtNight, which must be false.
		if (golem.shouldRestAtNight())
			problems.add("stocker rests at night");

		// Stocker chest at (1,1,1); archers a1..a3 along z=1; the miner, the farmer and a second
		// redstone chest along z=4.
		var stockerPos = new BlockPos(1, 1, 1);
		var a1 = new BlockPos(3, 1, 1);
		var a2 = new BlockPos(5, 1, 1);
		var a3 = new BlockPos(7, 1, 1);
		var miner = new BlockPos(3, 1, 4);
		var farmer = new BlockPos(5, 1, 4);
		var other = new BlockPos(7, 1, 4);
		helper.setBlock(stockerPos, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState());
		for (var p : java.util.List.of(a1, a2, a3))
			helper.setBlock(p, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState());
		helper.setBlock(miner, AllBlocks.MINER_GOLEM_CHEST.getDefaultState());
		helper.setBlock(farmer, AllBlocks.FARMER_GOLEM_CHEST.getDefaultState());
		helper.setBlock(other, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState());

		var stocker = (RedstoneGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(stockerPos));
		var arch1 = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(a1));
		var arch2 = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(a2));
		var arch3 = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(a3));
		var minerBe = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(miner));
		var farmerBe = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(farmer));
		var otherStocker = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(other));

		// arqueiro vazio: room de 320 flechas; com 100 flechas, 220
		var arrow = new ItemStack(net.minecraft.world.item.Items.ARROW);
		// An empty archer chest must have room for 64 * (6 - 1) = 320 arrows.
		if (arch1.stockerRoom(arrow) != 64 * (6 - 1))
			problems.add("archer arrow room " + arch1.stockerRoom(arrow));
		// 64 + 36 = 100 arrows go in, so the room must drop to 320 - 100 = 220.
		arch2.insertPersonal(new ItemStack(net.minecraft.world.item.Items.ARROW, 64), true);
		arch2.insertPersonal(new ItemStack(net.minecraft.world.item.Items.ARROW, 36), true);
		if (arch2.stockerRoom(arrow) != 64 * (6 - 1) - 100)
			problems.add("archer with 100 arrows: room " + arch2.stockerRoom(arrow));
		// Flecha so para arqueiro
		if (minerBe.stockerRoom(arrow) != 0)
			problems.add("miner takes arrows");
		// farmer com 10 de farinha de osso: room de 54
		farmerBe.insertPersonal(new ItemStack(net.minecraft.world.item.Items.BONE_MEAL, 10));
		// After 10 bone meal the farmer must have room for 54, that is 64 - 10.
		if (farmerBe.stockerRoom(new ItemStack(net.minecraft.world.item.Items.BONE_MEAL)) != 54)
			problems.add("farmer bone meal room "
				+ farmerBe.stockerRoom(new ItemStack(net.minecraft.world.item.Items.BONE_MEAL)));
		// O miner leva uma picareta, que vai para o slot de ferramenta
		var pick = AllItems.ANDESITE_PICKAXE.asStack();
		// Room 1 before delivery, no leftover returned, the pickaxe in tool slot 0, and room 0
		// afterwards because the tool slot is filled.
		if (minerBe.stockerRoom(pick) != 1 || !minerBe.insertFromStocker(pick.copy()).isEmpty()
			|| !AllItems.ANDESITE_PICKAXE.isIn(minerBe.getTool().getItem(0))
			|| minerBe.stockerRoom(pick) != 0)
			problems.add("miner pickaxe delivery");
		// Um segundo repositor leva a mochila
		var pack = AllItems.STOCKER_BACKPACK.asStack();
		// The second redstone chest takes the stocker backpack into its tool slot the same way.
		if (otherStocker.stockerRoom(pack) != 1 || !otherStocker.insertFromStocker(pack.copy()).isEmpty()
			|| !AllItems.STOCKER_BACKPACK.isIn(otherStocker.getTool().getItem(0)))
			problems.add("stocker backpack delivery");

		// Partilha: a1 vazio, a2 com 100 e a3 com 300 flechas; 500 flechas no envio
		arch3.insertPersonal(new ItemStack(net.minecraft.world.item.Items.ARROW, 256), true);
		// a3 now holds 256 + 44 = 300 arrows; distribution slots 0..6 get 64 and slot 7 gets 52,
		// for 7 * 64 + 52 = 500 arrows to ship.
		arch3.insertPersonal(new ItemStack(net.minecraft.world.item.Items.ARROW, 44), true);
		for (int i = 0; i < 8; i++)
			stocker.getDistribution().setItem(i, new ItemStack(
				net.minecraft.world.item.Items.ARROW, i < 7 ? 64 : 52));

		// The source order a1, a2, a3, miner, farmer, other fixes the index of each chest in an
		// offer's shares array.
		java.util.List<RedstoneGolemNetwork.Source> sources = new ArrayList<>();
		for (var p : java.util.List.of(a1, a2, a3, miner, farmer, other)) {
			var be = (AndesiteGolemChestBlockEntity) level.getBlockEntity(helper.absolutePos(p));
			sources.add(new RedstoneGolemNetwork.Source(helper.absolutePos(p), be.getContainer()));
		}

		var offers = StockerDelivery.offers(level, stocker, sources);
		// Only the arrow offer not drawn from storage is examined; without one the test reports
		// "no arrow offer".
		var arrows = offers.stream().filter(o -> o.item().is(net.minecraft.world.item.Items.ARROW)
			&& !o.fromStorage()).findFirst().orElse(null);
		if (arrows == null)
			problems.add("no arrow offer");
		else {
			// cada arqueiro ate 320, so arqueiros recebem, a1 e a2 equilibrados
			var s = arrows.shares();
			// The rooms are 320, 220 and 20, 560 in total, so all 500 arrows fit; a1's total must
			// match a2's within 1 and a3 may take at most 20. For example, shares 290, 190, 20
			// give a1 and a2 totals of 290 each and sum to 500.
			if (s[0] + 0 > 64 * 5 || s[1] + 100 > 64 * 5 || s[2] + 300 > 64 * 5
				|| s[3] != 0 || s[4] != 0 || s[5] != 0
				|| Math.abs(s[0] - (s[1] + 100)) > 1 || s[0] + s[1] + s[2] > 500)
				problems.add("arrow shares " + java.util.Arrays.toString(s));
			// Math.min(500, 560) is the shipment capped by the archers' combined room, so the
			// shares must place every arrow.
			if (s[0] + s[1] + s[2] != Math.min(500, 560))
				problems.add("arrow shares do not fill the archers: " + java.util.Arrays.toString(s));
		}
		// Itens guardados no proprio bau do repositor nao sao oferecidos
		minerBe.getTool().setItem(0, net.minecraft.world.item.ItemStack.EMPTY);
		// The miner's tool slot was just emptied, so it has room again; the stocker's own
		// container now holds a pickaxe, iron and wheat, none of which may appear in offers.
		stocker.getContainer().setItem(0, AllItems.ANDESITE_PICKAXE.asStack());
		stocker.getContainer().setItem(1, new ItemStack(net.minecraft.world.item.Items.IRON_INGOT, 32));
		stocker.getContainer().setItem(2, new ItemStack(net.minecraft.world.item.Items.WHEAT, 32));
		offers = StockerDelivery.offers(level, stocker, sources);
		// No offer may be flagged fromStorage, and no offer may carry the stored pickaxe or the
		// stored wheat.
		if (offers.stream().anyMatch(StockerDelivery.Offer::fromStorage))
			problems.add("the Ba\u00fa tab is offered: " + offers.stream()
				.filter(StockerDelivery.Offer::fromStorage)
				.map(o -> o.item().getItem().toString()).toList());
		if (offers.stream().anyMatch(o -> AllItems.ANDESITE_PICKAXE.isIn(o.item())
			|| o.item().is(net.minecraft.world.item.Items.WHEAT)))
			problems.add("a Ba\u00fa item is offered");
		// Uma picareta na distribuicao vai para o miner sem picareta
		stocker.getDistribution().setItem(9, AllItems.ANDESITE_PICKAXE.asStack());
		// A pickaxe in distribution slot 9 must be offered with share 1 at index 3, the miner.
		offers = StockerDelivery.offers(level, stocker, sources);
		if (offers.stream().noneMatch(o -> AllItems.ANDESITE_PICKAXE
			.isIn(o.item()) && o.shares()[3] == 1))
			problems.add("the Envio pickaxe is not offered to the miner without one");

		// With 3 units and two targets built from (0, 64) and (5, 64), the plan must give all 3 to
		// the first target and 0 to the second.
		var plain = mod.workling.content.equipment.redstoneGolem
			.GolemDistribution.plan(3, java.util.List.of(
				new mod.workling.content.equipment.redstoneGolem
					.GolemDistribution.Target(0, 64),
				new mod.workling.content.equipment.redstoneGolem
					.GolemDistribution.Target(5, 64)));
		if (plain[0] != 3 || plain[1] != 0)
			problems.add("plan " + java.util.Arrays.toString(plain));
		finish(helper, problems);
	}

}
