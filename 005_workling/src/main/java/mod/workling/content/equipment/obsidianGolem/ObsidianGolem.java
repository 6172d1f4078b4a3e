package mod.workling.content.equipment.obsidianGolem;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.GolemCareRules;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Obsidian Golem: a netherite golem variant with max health 200 and
 * attack damage 12.
 *
 * It is repaired with Powdered Obsidian, takes no Ancient Debris upgrade and
 * leaves no remains.
 */
public class ObsidianGolem extends NetheriteGolem {

	public ObsidianGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	/**
	 * Kept equal to the MAX_HEALTH attribute below; both say 200, so change them together.
	 */
	@Override
	protected double defaultMaxHealth() {
		return 200;
	}

	/**
	 * Starts from the netherite attributes and overrides only health and attack damage, so every
	 * other value stays inherited.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return NetheriteGolem.createAttributes()
			.add(Attributes.MAX_HEALTH, 200)
			.add(Attributes.ATTACK_DAMAGE, 12.0);
	}

	@Override
	public boolean isRepairItem(ItemStack stack) {
		// powdered obsidian repairs this golem on top of the inherited repair items
		return AllItems.POWDERED_OBSIDIAN.isIn(stack) || super.isRepairItem(stack);
	}

	@Override
	protected boolean acceptsAncientDebris() {
		// no Ancient Debris upgrade for obsidian golems
		return false;
	}

	/**
	 * Only powdered obsidian is handled here; every other stack falls through to the inherited
	 * amount.
	 */
	@Override
	protected float autoRepairAmount(ItemStack stack) {
		// powdered obsidian restores the shared repair amount for this golem's max health
		if (AllItems.POWDERED_OBSIDIAN.isIn(stack)) return GolemCareRules.repairAmount(getMaxHealth());
		return super.autoRepairAmount(stack);
	}

	@Override
	public @Nullable ObsidianGolemChestBlockEntity getChest() {
		// Null when no chest is linked, and also when the linked chest is not an obsidian golem
		// chest.
		return super.getChest() instanceof ObsidianGolemChestBlockEntity chest ? chest : null;
	}

	@Override
	public @Nullable SpawnGroupData finalizeSpawn(
			ServerLevelAccessor level,
			DifficultyInstance difficulty,
			EntitySpawnReason reason,
			@Nullable SpawnGroupData data
	) {
		// The parent always sees TRIGGERED, whatever the real reason is; the real reason is still
		// checked below.
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, EntitySpawnReason.TRIGGERED, data);

		// a golem spawned from an item or a dispenser without a chest gets an
		// active chest placed at its feet, linked to it, and is set on top of it
		if (getChestPos() == null && (reason == EntitySpawnReason.SPAWN_ITEM_USE
			|| reason == EntitySpawnReason.DISPENSER)) {
			BlockPos pos = blockPosition();

			// Both the feet block and the one above must be replaceable; otherwise no chest is
			// placed and getChestPos stays null.
			if (level.getBlockState(pos).canBeReplaced() && level.getBlockState(pos.above()).canBeReplaced()) {
				// Flag 3 notifies neighbours and sends the change to clients. The chest faces
				// opposite to the golem's facing.
				level.setBlock(pos, AllBlocks.OBSIDIAN_GOLEM_CHEST.getDefaultState()
					.setValue(ObsidianGolemChestBlock.FACING, getDirection().getOpposite())
					.setValue(ObsidianGolemChestBlock.ACTIVE, true), 3);
				setChest(pos);

				if (level.getBlockEntity(pos) instanceof ObsidianGolemChestBlockEntity chest)
					chest.linkGolem(getUUID());

				// Centres the golem on the block and lifts it 0.9, keeping its yaw and setting
				// pitch to 0.
				snapTo(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, getYRot(), 0);
			}
		}

		return result;
	}

	@Override
	protected void dropRemains(ServerLevel level) {
		// obsidian golems leave no remains
	}
}
