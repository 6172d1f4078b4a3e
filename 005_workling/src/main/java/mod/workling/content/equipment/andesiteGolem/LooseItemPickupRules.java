package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** When golems may take up loose items: once they have lain for five seconds, and while no player is about. */
public final class LooseItemPickupRules {
	static final int IDLE_TICKS = 100;

	private LooseItemPickupRules() {}

	public static boolean idleForFiveSeconds(ItemEntity item) {
		return item.getAge() >= IDLE_TICKS;
	}

	/** A living player within radius of the centre, height included. */
	public static boolean playerInArea(Level level, BlockPos centre, int radius) {
		return !level.getEntitiesOfClass(Player.class, new AABB(centre).inflate(radius), Player::isAlive).isEmpty();
	}
}
