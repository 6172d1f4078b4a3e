/*
 * Tests the golem chests' delivery and stocking jobs on the floor level from
 * WarriorJobsTest.floor, placing chests with WarriorJobsTest.place and advancing with
 * level.tick(). A delivery golem takes each package's custom name as its recipient and brings the
 * box to the player with that name, who is also added to the server's player list. When that
 * player's inventory is full the box is dropped on the ground near them. A box with an unknown
 * name stays on the rack marked to retry, and a golem saved mid-trip is recalled into its packed
 * chest. The redstone stocker chest shares a link frequency with packager links and other chests.
 * It hands out its distribution buffer to golem chests on that network, collects from linked
 * storage once the day is late enough, gathers dropped packages and gives off redstone power.
 */
package mod.workling.content.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;
import mod.workling.content.equipment.deliveryGolem.DeliveryPackages;
import mod.workling.content.equipment.deliveryGolem.DeliveryTransits;
import net.minecraft.world.level.block.state.BlockState;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlock;
import net.minecraft.world.Container;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;
import java.util.List;
import mod.workling.AllDataComponents;
import mod.workling.content.logistics.box.PackageEntity;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeliveryJobsTest {
	/**
	 * Runs once for the class, before the helpers and tests that need the launched registries.
	 */
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	/**
	 * Builds a stocker package whose CUSTOM_NAME holds the given address text. The delivery tests
	 * set it to the recipient player's name.
	 */
	static ItemStack box(String address) {
		ItemStack box = AllItems.STOCKER_PACKAGE.asStack();
		box.set(DataComponents.CUSTOM_NAME, Component.literal(address));
		return box;
	}

	/**
	 * Adds up stocker package counts over every inventory slot, so two boxes in one stack count as
	 * 2. It returns 0 when none has arrived.
	 */
	static int boxes(ServerPlayer player) {
		int n = 0;
		for (int i = 0; i < player.getInventory().getContainerSize(); i++)
			if (player.getInventory().getItem(i).is(AllItems.STOCKER_PACKAGE.get())) n += player.getInventory().getItem(i).getCount();
		return n;
	}

	/**
	 * Places the delivery chest at the origin with the recipient at x 10.5. A channel of water
	 * blocks at y 0 and 1 lies between them, covering x 3 to 6 and z -20 to 20, 41 blocks long.
	 */
	@Test
	void deliveryGolemCarriesAPackageAcrossWaterToItsNamedPlayer() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		DeliveryGolem golem = (DeliveryGolem) WarriorJobsTest.place(level, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_DELIVERY_GOLEM_CHEST.asStack(), pos);
		// A channel of water lies across the way.
		for (int x = 3; x <= 6; x++)
			for (int z = -20; z <= 20; z++)
				for (int y = 0; y <= 1; y++)
					level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 3);
		ServerPlayer bob = new ServerPlayer(level);
		bob.setCustomName(Component.literal("Bob"));
		bob.snapTo(10.5, 1, 0.5, 0, 0);
		level.addFreshEntity(bob);
		level.getServer().getPlayerList().getPlayers().add(bob);
		var chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(pos);
		// One box is addressed to the player placed above and one to a name that no player has.
		DeliveryPackages.insert(chest, box("Bob"));
		DeliveryPackages.insert(chest, box("Nobody"));
		// Ticks up to 600 times, stopping as soon as a box reaches the player. The assert then
		// requires exactly 1, so the box for the unknown name must not be handed over.
		for (int i = 0; i < 600 && boxes(bob) == 0; i++) level.tick();
		assertEquals(1, boxes(bob));
		// The box for an unknown name stays on the rack, marked to retry.
		assertTrue(DeliveryPackages.isRetrying(DeliveryPackages.packages(chest).getItem(1)) || DeliveryPackages.isRetrying(DeliveryPackages.packages(chest).getItem(0)));
	}

	/**
	 * The recipient stands 18 blocks east. The loop ticks until the golem's squared distance from
	 * the chest centre reaches 9, that is 3 blocks, or until 200 ticks pass, so the golem is
	 * mid-trip when it is removed.
	 */
	@Test
	void aCourierUnloadedMidTripIsRecalledIntoItsChestWhenTheChestIsPickedUp() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		DeliveryGolem golem = (DeliveryGolem) WarriorJobsTest.place(level, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_DELIVERY_GOLEM_CHEST.asStack(), pos);
		ServerPlayer dan = new ServerPlayer(level);
		dan.setCustomName(Component.literal("Dan"));
		dan.snapTo(18.5, 1, 0.5, 0, 0);
		level.addFreshEntity(dan);
		level.getServer().getPlayerList().getPlayers().add(dan);
		DeliveryPackages.insert((AndesiteGolemChestBlockEntity) level.getBlockEntity(pos), box("Dan"));
		for (int i = 0; i < 200 && golem.distanceToSqr(Vec3.atCenterOf(pos)) < 9; i++) level.tick();
		// Its chunk unloads mid-trip: it travels on as saved data.
		golem.setRemoved(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_TO_CHUNK);
		level.tick();
		assertTrue(DeliveryTransits.get(level.getServer()).inTransit(golem.getUUID()));
		BlockState state = level.getBlockState(pos);
		// Calls playerWillDestroy directly, as breaking the chest would. This must clear the
		// transit record and leave the packed chest on the ground, taken here as the first
		// ItemEntity found.
		state.getBlock().playerWillDestroy(level, pos, state, new ServerPlayer(level));
		assertFalse(DeliveryTransits.get(level.getServer()).inTransit(golem.getUUID()));
		ItemStack packed = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
		assertTrue(packed.is(AllItems.PACKED_DELIVERY_GOLEM_CHEST.get()));
		// The block is removed so the packed item can be placed again at the same spot. The golem
		// that comes out still carries the undelivered box, and the recipient got none.
		level.removeBlock(pos, false);
		DeliveryGolem back = (DeliveryGolem) WarriorJobsTest.place(level, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState(), packed, pos);
		assertTrue(back.getCarried().stream().anyMatch(s -> s.is(AllItems.STOCKER_PACKAGE.get())), "the box comes back with it");
		assertEquals(0, boxes(dan));
	}

	/**
	 * True once any stocker package lies on the ground as an item entity. The delivery loop below
	 * stops on this condition.
	 */
	static boolean dropped(ServerLevel level) {
		return level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item && item.getItem().is(AllItems.STOCKER_PACKAGE.get()));
	}

	/**
	 * The recipient stands 8 blocks south with 64 cobblestone in every slot. The box must end up
	 * as an item entity within 4 blocks of them, with the golem carrying nothing.
	 */
	@Test
	void aPlayerWithAFullInventoryGetsTheBoxOnTheGround() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos pos = new BlockPos(0, 1, 0);
		DeliveryGolem golem = (DeliveryGolem) WarriorJobsTest.place(level, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_DELIVERY_GOLEM_CHEST.asStack(), pos);
		ServerPlayer carl = new ServerPlayer(level);
		carl.setCustomName(Component.literal("Carl"));
		carl.snapTo(0.5, 1, 8.5, 0, 0);
		for (int i = 0; i < carl.getInventory().getContainerSize(); i++) carl.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
		level.addFreshEntity(carl);
		level.getServer().getPlayerList().getPlayers().add(carl);
		DeliveryPackages.insert((AndesiteGolemChestBlockEntity) level.getBlockEntity(pos), box("Carl"));
		for (int i = 0; i < 600 && !dropped(level); i++) level.tick();
		assertTrue(dropped(level));
		assertTrue(golem.getCarried().isEmpty());
		assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity && e.distanceTo(carl) < 4));
	}

	/**
	 * Places a stocker chest at the origin and an archer chest 6 blocks east and gives both the
	 * same owner. That owner then uses a packager link on each chest.
	 */
	@Test
	void stockerGolemHandsOutItsBufferToTheGolemChestsOfItsNetwork() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos home = new BlockPos(0, 1, 0), archer = new BlockPos(6, 1, 0);
		WarriorJobsTest.place(level, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_REDSTONE_GOLEM_CHEST.asStack(), home);
		WarriorJobsTest.place(level, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.asStack(), archer);
		var stocker = (RedstoneGolemChestBlockEntity) level.getBlockEntity(home);
		var archerChest = (BrassArcherGolemChestBlockEntity) level.getBlockEntity(archer);
		// A packager link tuned on the stocker chest and placed by their owner on the archer chest joins its network.
		ServerPlayer player = new ServerPlayer(level);
		stocker.setOwner(player.getUUID());
		archerChest.setOwner(player.getUUID());
		player.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.PACKAGER_LINK.asStack());
		// The first use is on the stocker chest. Sneak is turned on only after it, so the second
		// use, on the archer chest, is a sneaking use. It must put a link on top of that chest
		// with the stocker's frequency.
		for (BlockPos on : new BlockPos[] {home, archer}) {
			player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
			player.setShiftKeyDown(true);
		}
		assertEquals(stocker.link.freqId, ((PackagerLinkBlockEntity) level.getBlockEntity(archer.above())).link.freqId);
		// All 32 arrows placed in distribution slot 0 must reach the archer chest within 1200
		// ticks, counted across arrows() and its container.
		stocker.getDistribution().setItem(0, new ItemStack(Items.ARROW, 32));
		for (int i = 0; i < 1200 && archerChest.arrows() == 0; i++) level.tick();
		assertEquals(32, archerChest.arrows() + archerChest.getContainer().countItem(Items.ARROW));
		// Its chest powers every side.
		assertEquals(15, level.getBlockState(home).getSignal(level, home, Direction.NORTH));
	}

	/**
	 * Places a packager link on top of the given block and sets its frequency field directly,
	 * joining that block to the network without any player use.
	 */
	static void link(ServerLevel level, BlockPos on, java.util.UUID freq) {
		level.setBlock(on.above(), AllBlocks.PACKAGER_LINK.getDefaultState(), 3);
		((PackagerLinkBlockEntity) level.getBlockEntity(on.above())).link.freqId = freq;
	}

	/**
	 * Puts the archer chest 6 blocks east and a chest holding 32 arrows 6 blocks west. Both join
	 * the stocker's frequency through link(), and the archer chest gets the stocker's owner.
	 */
	@Test
	void atASweepTheStockerCollectsFromItsNetworksStorageForItsGolemChests() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos home = new BlockPos(0, 1, 0), archer = new BlockPos(6, 1, 0), store = new BlockPos(-6, 1, 0);
		WarriorJobsTest.place(level, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_REDSTONE_GOLEM_CHEST.asStack(), home);
		WarriorJobsTest.place(level, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.asStack(), archer);
		var stocker = (RedstoneGolemChestBlockEntity) level.getBlockEntity(home);
		var archerChest = (BrassArcherGolemChestBlockEntity) level.getBlockEntity(archer);
		archerChest.setOwner(stocker.getOwner());
		level.setBlock(store, Blocks.CHEST.defaultBlockState(), 3);
		((Container) level.getBlockEntity(store)).setItem(0, new ItemStack(Items.ARROW, 32));
		link(level, archer, stocker.link.freqId);
		link(level, store, stocker.link.freqId);
		// Storage waits for the sweep: before dusk nothing moves.
		level.setDayTime(11000);
		for (int i = 0; i < 900; i++) level.tick();
		assertEquals(32, ((Container) level.getBlockEntity(store)).getItem(0).getCount());
		for (int i = 0; i < 1500 && archerChest.arrows() + archerChest.getContainer().countItem(Items.ARROW) == 0; i++) level.tick();
		assertEquals(32, archerChest.arrows() + archerChest.getContainer().countItem(Items.ARROW));
		assertTrue(((Container) level.getBlockEntity(store)).getItem(0).isEmpty());
	}

	/**
	 * POWERING is false with nothing beside the chest. It turns true once a redstone lamp is
	 * placed east, and false again when a crimsite golem torch is placed west, at which point the
	 * north-side signal is 0.
	 */
	@Test
	void theStockerChestPowersAConsumerBesideItUntilACrimsiteTorchShutsItDown() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos home = new BlockPos(0, 1, 0);
		WarriorJobsTest.place(level, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_REDSTONE_GOLEM_CHEST.asStack(), home);
		assertFalse(level.getBlockState(home).getValue(RedstoneGolemChestBlock.POWERING));
		level.setBlock(home.east(), Blocks.REDSTONE_LAMP.defaultBlockState(), 3);
		assertTrue(level.getBlockState(home).getValue(RedstoneGolemChestBlock.POWERING));
		level.setBlock(home.west(), AllBlocks.CRIMSITE_GOLEM_TORCH.getDefaultState(), 3);
		assertFalse(level.getBlockState(home).getValue(RedstoneGolemChestBlock.POWERING));
		assertEquals(0, level.getBlockState(home).getSignal(level, home, Direction.NORTH));
	}

	/**
	 * A golem signal block placed after its neighbours gives the redstone wire to its east full
	 * power 15, while the redstone lamp to its west stays unlit.
	 */
	@Test
	void theStockersSignalPowersDustBesideItButNoLamp() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos at = new BlockPos(0, 1, 0);
		level.setBlock(at.east(), Blocks.REDSTONE_WIRE.defaultBlockState(), 3);
		level.setBlock(at.west(), Blocks.REDSTONE_LAMP.defaultBlockState(), 3);
		level.setBlock(at, AllBlocks.GOLEM_SIGNAL.getDefaultState(), 3);
		assertEquals(15, level.getBlockState(at.east()).getValue(net.minecraft.world.level.block.RedstoneWireBlock.POWER));
		assertFalse(level.getBlockState(at.west()).getValue(net.minecraft.world.level.block.RedstoneLampBlock.LIT));
	}

	/**
	 * A package holding 10 arrows is dropped as a PackageEntity at (7.5, 1, 3.5), under 8 blocks
	 * from the stocker. Within 600 ticks it must be gone, with its 10 arrows in the stocker's
	 * distribution buffer.
	 */
	@Test
	void stockerGolemRecoversADroppedPackageIntoItsBuffer() {
		ServerLevel level = WarriorJobsTest.floor();
		BlockPos home = new BlockPos(0, 1, 0);
		WarriorJobsTest.place(level, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_REDSTONE_GOLEM_CHEST.asStack(), home);
		var stocker = (RedstoneGolemChestBlockEntity) level.getBlockEntity(home);
		ItemStack box = box("");
		box.set(AllDataComponents.PACKAGE_CONTENTS, ItemContainerContents.fromItems(List.of(new ItemStack(Items.ARROW, 10))));
		PackageEntity dropped = PackageEntity.fromItemStack(level, new Vec3(7.5, 1, 3.5), box);
		level.addFreshEntity(dropped);
		for (int i = 0; i < 600 && dropped.isAlive(); i++) level.tick();
		assertFalse(dropped.isAlive());
		assertEquals(10, stocker.getDistribution().countItem(Items.ARROW));
	}

	/**
	 * A second packed stocker chest is used on the first, then placed 6 blocks east with the same
	 * owner. The chest placed second must carry the first chest's link frequency.
	 */
	@Test
	void aPackedStockerChestUsedOnAnotherJoinsItsNetworkWhenPlaced() {
		ServerLevel level = WarriorJobsTest.floor();
		ServerPlayer owner = new ServerPlayer(level);
		BlockPos first = new BlockPos(0, 1, 0), second = new BlockPos(6, 1, 0);
		WarriorJobsTest.place(level, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), AllItems.PACKED_REDSTONE_GOLEM_CHEST.asStack(), first, owner);
		ItemStack packed = AllItems.PACKED_REDSTONE_GOLEM_CHEST.asStack();
		level.getBlockState(first).useItemOn(packed, level, owner, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(first), Direction.UP, first, false));
		WarriorJobsTest.place(level, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), packed, second, owner);
		assertEquals(((RedstoneGolemChestBlockEntity) level.getBlockEntity(first)).link.freqId, ((RedstoneGolemChestBlockEntity) level.getBlockEntity(second)).link.freqId);
	}
}
