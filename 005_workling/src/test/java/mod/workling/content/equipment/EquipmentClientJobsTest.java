/*
 * Drives the jetpack from the client side. Class setup launches the client and gives Minecraft's
 * local player, standing on a stone block, a backpack with jetpack, a steam engine and a 5000 mB
 * water tank. Posting client tick events while the jump key is down must record a
 * JetpackInputPacket in the sent-packet log and lift the local player. With paired packet
 * listeners, the same input must burn fuel on a server player's tank. The fuel HUD layer is
 * rendered and its recorded draw calls are read back.
 */
package mod.workling.content.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jetpack.JetpackInputPacket;
import net.createmod.catnip.api.network.NetworkHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts as the client, in a JVM of its own. */
class EquipmentClientJobsTest {
	/**
	 * All tests share this instance's player, options and connection, which setup and the tests
	 * assign directly.
	 */
	static final Minecraft MC = Minecraft.getInstance();

	@BeforeAll
	static void start() {
		Launcher.launchClient();
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// Stone at y 79 puts the floor right under the player's starting height of 80.
		level.setBlock(new BlockPos(0, 79, 0), Blocks.STONE.defaultBlockState(), 3);
		MC.player = new LocalPlayer(level);
		MC.player.setPos(0.5, 80, 0.5);
		PlayerGear.of(MC.player).setItem(PlayerGear.BACK, AllItems.ANDESIUM_BACKPACK_WITH_JETPACK.asStack());
		PlayerGear.of(MC.player).setItem(Jetpack.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		FuelTankItem.setFuel(tank, new FluidStack(Fluids.WATER, 5000));
		PlayerGear.of(MC.player).setItem(Jetpack.TANK_SLOT, tank);
	}

	@Test
	void jumpKeyIsSentAndLiftsThePlayer() {
		// The key is held for one client tick event and one player tick. The log must then hold
		// JetpackInputPacket(true, false), and the player must have risen above 80.
		MC.options.keyJump.setDown(true);
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		MC.player.tick();
		MC.options.keyJump.setDown(false);
		assertTrue(NetworkHelper.INSTANCE.sent.stream().anyMatch(sent -> sent.payload().equals(new JetpackInputPacket(true, false))));
		assertTrue(MC.player.getY() > 80);
	}

	@Test
	void heldJumpReachesTheServerPlayersJetpack() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		ServerPlayer player = EquipmentJobsTest.wearer(level);
		player.setPos(0.5, 80, 0.5);
		ItemStack tank = EquipmentJobsTest.tank(3000);
		PlayerGear.of(player).setItem(Jetpack.TANK_SLOT, tank);
		player.fallDistance = 5;
		// Pairs a server listener owned by the server player with the client connection, so the
		// client tick's jump input reaches that player's jetpack.
		player.connection = new ServerGamePacketListenerImpl();
		player.connection.player = player;
		MC.connection = new ClientPacketListener();
		MC.connection.server = player.connection;
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		MC.options.keyJump.setDown(true);
		// Each pass posts a client tick and then ticks the server level. It stops once the 3000 mB
		// tank loses any fuel or after 200 passes, and the fall distance of 5 set earlier must
		// have been reset to 0.
		for (int i = 0; i < 200 && FuelTankItem.fuel(tank).getAmount() == 3000; i++) {
			NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
			level.tick();
		}
		MC.options.keyJump.setDown(false);
		assertTrue(FuelTankItem.fuel(tank).getAmount() < 3000);
		assertEquals(0, player.fallDistance);
	}

	@Test
	void fuelBarShowsTheTankLevel() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		// Renders the jetpack_fuel layer with a null second argument and reads the recorded draws.
		// One fill must match the given rectangle, with 7 draws in all, and the first assert's
		// message prints every draw if the fill is missing.
		RegisterGuiLayersEvent.LAYERS.get(Workling.asResource("jetpack_fuel")).render(graphics, null);
		// half a tank fills 10 of the bar's 20 inner pixels, left of the hotbar
		assertTrue(graphics.drawn.contains("fill 113,229,118,239"), graphics.drawn.toString());
		assertEquals(7, graphics.drawn.size());
	}
}
