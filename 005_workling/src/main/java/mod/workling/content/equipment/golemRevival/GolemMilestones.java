/*
 * Awards the golem advancements, named workling:golem/<milestone>, under the criterion
 * "milestone". placedBy runs when a real player places the pumpkin: it takes the chest's pending
 * milestone, claims the chest when it is unlocked or ownerless, and also awards first_creation for
 * any create_ milestone. owner and ownerOf send a milestone to a chest's owner. If the owner is
 * online it is awarded at once; otherwise it is queued in GolemMilestoneMailbox under the owner's
 * UUID.
 */
package mod.workling.content.equipment.golemRevival;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.util.FakePlayer;

public final class GolemMilestones {
	private GolemMilestones() {}

	public static void placedBy(ServerLevel level, BlockPos pumpkinPos, LivingEntity placer) {
		// FakePlayer is a ServerPlayer subclass, so it has to be excluded separately, or automated
		// placement would earn advancements and claim chests.
		if (!(placer instanceof ServerPlayer player) || placer instanceof FakePlayer) return;
		// The chest must sit directly below the pumpkin; any other block or block entity there
		// ends the call.
		if (!(level.getBlockEntity(pumpkinPos.below()) instanceof AndesiteGolemChestBlockEntity chest)) return;
		String milestone = chest.completePendingMilestone(level.getGameTime());
		if (milestone == null) return;
		// An unlocked chest is taken over by whoever placed the pumpkin, while a locked chest
		// keeps its owner unless it has none.
		if (!chest.isLocked() || chest.getOwner() == null) {
			chest.setOwner(player.getUUID());
		}
		if (milestone.startsWith("create_")) {
			player(player, "first_creation");
		}
		player(player, milestone);
	}

	public static void owner(AndesiteGolem golem, String milestone) {
		AndesiteGolemChestBlockEntity chest = golem.getChest();
		if (chest == null || chest.getOwner() == null || !(golem.level() instanceof ServerLevel level)) return;
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(chest.getOwner());
		if (player != null) player(player, milestone);
		else GolemMilestoneMailbox.get(level.getServer()).queue(chest.getOwner(), milestone);
	}

	public static void ownerOf(AndesiteGolemChestBlockEntity chest, String milestone) {
		if (chest.getOwner() == null || !(chest.getLevel() instanceof ServerLevel level)) return;
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(chest.getOwner());
		if (player != null) player(player, milestone);
		else GolemMilestoneMailbox.get(level.getServer()).queue(chest.getOwner(), milestone);
	}

	public static void player(ServerPlayer player, String milestone) {
		AdvancementHolder advancement = player.level().getServer().getAdvancements()
				.get(Identifier.fromNamespaceAndPath("workling", "golem/" + milestone));
		// An id with no matching advancement resolves to null and is skipped without error.
		if (advancement != null) player.getAdvancements().award(advancement, "milestone");
	}
}
