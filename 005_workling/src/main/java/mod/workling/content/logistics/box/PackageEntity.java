/*
 * Keeps a copy of a package stack inside a living entity with one point of health. A right-click
 * on the server moves the stack into the player's inventory, and any damage drops it where the
 * entity stands; either way the entity is then discarded. The stack is saved under "Box" and read
 * back on load.
 */
package mod.workling.content.logistics.box;

import mod.workling.AllEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A package lying in the world: a player takes it by hand, a hit breaks it loose as an item. */
public class PackageEntity extends LivingEntity {

	private ItemStack box = ItemStack.EMPTY;

	public PackageEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
	}

	public static PackageEntity fromItemStack(Level level, Vec3 pos, ItemStack box) {
		PackageEntity entity = new PackageEntity(AllEntityTypes.PACKAGE.get(), level);
		entity.setPos(pos);
		// Copied, so later changes to the caller's stack don't alter what the package holds.
		entity.box = box.copy();
		return entity;
	}

	public static void build(EntityType.Builder<PackageEntity> builder) {
		builder.sized(0.8F, 0.8F);
	}

	public static AttributeSupplier.Builder createPackageAttributes() {
		return LivingEntity.createLivingAttributes().add(Attributes.MAX_HEALTH, 1.0);
	}

	public ItemStack getBox() {
		return box;
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		// The client and an already empty package report success and change nothing, so only the
		// server moves items.
		if (level().isClientSide() || box.isEmpty()) return InteractionResult.SUCCESS;
		// When the inventory refuses the stack, the entity keeps its box and the click passes on.
		if (!player.getInventory().add(box.copy())) return InteractionResult.PASS;
		box = ItemStack.EMPTY;
		discard();
		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// An entity that is already removed must not drop its box a second time.
		if (isRemoved()) return false;
		if (!box.isEmpty()) spawnAtLocation(level, box);
		box = ItemStack.EMPTY;
		discard();
		return true;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (!box.isEmpty()) output.store("Box", ItemStack.CODEC, box);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// A missing key gives EMPTY, which matches an empty box being skipped on save.
		box = input.read("Box", ItemStack.CODEC).orElse(ItemStack.EMPTY);
	}
}
