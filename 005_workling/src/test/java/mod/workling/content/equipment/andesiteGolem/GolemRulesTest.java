/*
 * Checks the rules that the golem jobs rely on, mostly by calling their static deciders directly
 * with chosen arguments. Only the rest-cycle test builds a level, and it reuses GolemJobsTest's
 * helpers through the static import. The cycle is ticked by hand rather than through the level.
 */
package mod.workling.content.equipment.andesiteGolem;

import static mod.workling.content.equipment.andesiteGolem.GolemJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the golem jobs rest on: the rest cycle, the chest lock and the care rules. */
class GolemRulesTest {
	/**
	 * Runs before any test in the class, ahead of the level and registry use in the rest-cycle
	 * test.
	 */
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	@Test
	void restCycleSettlesBeforeSwitchingAndAHitKeepsTheGolemAwake() {
		ServerLevel level = flat();
		AndesiteGolem golem = golem(level);
		GolemRestCycle cycle = golem.restCycle();
		level.setDayTime(13000);
		// At night, SETTLE_TICKS - 1 ticks still leave the cycle AWAKE, and exactly one more tick
		// makes it want rest.
		for (int i = 0; i < GolemRestCycle.SETTLE_TICKS - 1; i++) cycle.tick();
		assertEquals(GolemRestCycle.Phase.AWAKE, cycle.phase());
		cycle.tick();
		assertTrue(cycle.wantsRest());
		// A wake of 5 keeps the phase WOKEN through four ticks. The fifth tick returns it to
		// AWAKE.
		cycle.wake(5);
		for (int i = 0; i < 4; i++) cycle.tick();
		assertEquals(GolemRestCycle.Phase.WOKEN, cycle.phase());
		cycle.tick();
		assertEquals(GolemRestCycle.Phase.AWAKE, cycle.phase());
		// The courier is up all day, idle or not, and rests at night unless busy.
		assertFalse(mod.workling.content.equipment.deliveryGolem.DeliveryGolemRules.wantsRest(false, false, false));
		assertTrue(mod.workling.content.equipment.deliveryGolem.DeliveryGolemRules.wantsRest(true, false, false));
		assertFalse(mod.workling.content.equipment.deliveryGolem.DeliveryGolemRules.wantsRest(true, true, false));
	}

	@Test
	void sectorCropsSkipWhatCantBePlantedAndCountEachCropOnce() {
		// From carrot, dirt, carrot and wheat seeds, the result is carrot then wheat seeds. Dirt
		// is dropped, the second carrot is not repeated, and first-seen order is kept.
		var plaques = new net.minecraft.world.SimpleContainer(4);
		plaques.setItem(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CARROT));
		plaques.setItem(1, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIRT));
		plaques.setItem(2, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CARROT));
		plaques.setItem(3, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT_SEEDS));
		assertEquals(java.util.List.of(net.minecraft.world.item.Items.CARROT, net.minecraft.world.item.Items.WHEAT_SEEDS), FarmerSectors.types(plaques));
	}

	@Test
	void lockLetsOnlyTheOwnerInAndGuardsAnUnownedLockedBox() {
		UUID owner = UUID.randomUUID(), other = UUID.randomUUID();
		// A locked box with a null owner opens for anyone, while an owned locked one opens only
		// for its owner. Toggling needs the box to be unlocked and either unowned or the caller's.
		// Contents are destroyed only when someone other than the owner breaks a locked, owned
		// box.
		assertTrue(GolemChestLock.canOpen(true, null, other));
		assertFalse(GolemChestLock.canOpen(true, owner, other));
		assertTrue(GolemChestLock.canOpen(true, owner, owner));
		assertFalse(GolemChestLock.canToggle(true, null, other));
		assertTrue(GolemChestLock.canToggle(false, null, other));
		assertFalse(GolemChestLock.canToggle(false, owner, other));
		assertTrue(GolemChestLock.destroysContents(true, owner, other));
		assertFalse(GolemChestLock.destroysContents(true, owner, owner));
		// Collecting fails when the last UUID is null or when the third flag is false, even if
		// that UUID is the owner's.
		assertFalse(GolemChestLock.mayCollect(true, owner, true, null));
		assertTrue(GolemChestLock.mayCollect(true, owner, true, owner));
		assertFalse(GolemChestLock.mayCollect(true, owner, false, owner));
	}

	@Test
	void careRulesWaitForQuietAndSleepRegenOnlyAsleep() {
		// Exactly QUIET_TICKS quiet ticks is the first count that allows auto-repair. A true third
		// flag blocks it even at 1000, and equal first values of 50 and 50 give false.
		assertFalse(GolemCareRules.shouldAutoRepair(10, 50, false, GolemCareRules.QUIET_TICKS - 1, 0));
		assertTrue(GolemCareRules.shouldAutoRepair(10, 50, false, GolemCareRules.QUIET_TICKS, 0));
		assertFalse(GolemCareRules.shouldAutoRepair(10, 50, true, 1000, 0));
		assertFalse(GolemCareRules.shouldAutoRepair(50, 50, false, 1000, 0));
		// Sleep regen is 0 when awake and 1 when asleep with 50 as the second argument.
		assertEquals(0, GolemCareRules.sleepRegen(false, 50));
		assertEquals(1, GolemCareRules.sleepRegen(true, 50), 1e-6);
	}
}
