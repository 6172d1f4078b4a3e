// Stand-in for the game's item: the properties it is made with.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	private final int maxStackSize;
	private final Rarity rarity;

	public Item(Properties properties) {
		this.maxStackSize = properties.maxStackSize;
		this.rarity = properties.rarity;
		this.maxDamage = properties.maxDamage;
		this.attributeModifiers = properties.attributeModifiers;
	}

	/** The attribute modifiers the item gives where it is worn; null for none. */
	public final net.minecraft.world.item.component.ItemAttributeModifiers attributeModifiers;

	private final int maxDamage;

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	public Rarity getRarity() {
		return rarity;
	}

	@Override
	public Item asItem() {
		return this;
	}

	public ItemStack getDefaultInstance() {
		return new ItemStack(this);
	}

	public int getMaxDamage() {
		return maxDamage;
	}

	/** Using the item in the air; by default nothing happens. */
	/** Use on a block; plain items do nothing. */
	public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
		return net.minecraft.world.InteractionResult.PASS;
	}

	public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
		return net.minecraft.world.InteractionResult.PASS;
	}

	/** Adds the item's own lines to a stack's tooltip; by default none. */
	public void appendHoverText(ItemStack stack, TooltipContext context, net.minecraft.world.item.component.TooltipDisplay display,
			java.util.function.Consumer<net.minecraft.network.chat.Component> components, TooltipFlag flag) {
	}

	/** The first block, or fluid if asked, within 5 blocks along the player's look; a miss when there is none. */
	protected static net.minecraft.world.phys.BlockHitResult getPlayerPOVHitResult(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
			net.minecraft.world.level.ClipContext.Fluid fluid) {
		net.minecraft.world.phys.Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
		net.minecraft.core.BlockPos last = net.minecraft.core.BlockPos.containing(eye.x, eye.y, eye.z);
		for (double t = 0; t <= 5; t += 0.05) {
			net.minecraft.world.phys.Vec3 at = eye.add(look.scale(t));
			net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(at.x, at.y, at.z);
			if (pos.equals(last) && t > 0)
				continue;
			net.minecraft.world.level.material.FluidState fluidState = level.getFluidState(pos);
			boolean fluidHit = fluid == net.minecraft.world.level.ClipContext.Fluid.ANY ? !fluidState.isEmpty()
				: fluid == net.minecraft.world.level.ClipContext.Fluid.SOURCE_ONLY && fluidState.isSource();
			if (fluidHit || !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty())
				return new net.minecraft.world.phys.BlockHitResult(at, face(last, pos), pos, false);
			last = pos;
		}
		net.minecraft.world.phys.Vec3 end = eye.add(look.scale(5));
		return net.minecraft.world.phys.BlockHitResult.miss(end, net.minecraft.core.Direction.UP, net.minecraft.core.BlockPos.containing(end.x, end.y, end.z));
	}

	/** The face of pos that the ray entered through, coming from the block before it. */
	private static net.minecraft.core.Direction face(net.minecraft.core.BlockPos from, net.minecraft.core.BlockPos pos) {
		for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values())
			if (pos.relative(direction).equals(from))
				return direction;
		return net.minecraft.core.Direction.UP;
	}

	/** What a tooltip is shown in. */
	public interface TooltipContext {
	}

	/** The item's name: its translation key under its registry id. */
	public net.minecraft.network.chat.Component getName(ItemStack stack) {
		net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this);
		return net.minecraft.network.chat.Component.translatable(id == null ? "item.unregistered" : "item." + id.namespace() + "." + id.path());
	}

	public static class Properties {
		int maxStackSize = 64;
		Rarity rarity = Rarity.COMMON;
		int maxDamage;

		/** A tool that wears out after this many uses; it does not stack. */
		public Properties durability(int maxDamage) {
			this.maxDamage = maxDamage;
			this.maxStackSize = 1;
			return this;
		}

		/** Durability from the material (boots last 13 times its factor, leggings 15, chestplates 16, helmets 11) and its defence as armour. */
		public Properties humanoidArmor(net.minecraft.world.item.equipment.ArmorMaterial material, net.minecraft.world.item.equipment.ArmorType type) {
			int base = switch (type) {
				case BOOTS -> 13;
				case LEGGINGS -> 15;
				case CHESTPLATE -> 16;
				case HELMET -> 11;
			};
			durability(base * material.durability());
			return attributes(net.minecraft.world.item.component.ItemAttributeModifiers.builder()
				.add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
					net.minecraft.resources.Identifier.withDefaultNamespace("armor." + type.name().toLowerCase()), material.defense().getOrDefault(type, 0),
					net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE), switch (type) {
						case BOOTS -> net.minecraft.world.entity.EquipmentSlotGroup.FEET;
						case LEGGINGS -> net.minecraft.world.entity.EquipmentSlotGroup.LEGS;
						case CHESTPLATE -> net.minecraft.world.entity.EquipmentSlotGroup.CHEST;
						case HELMET -> net.minecraft.world.entity.EquipmentSlotGroup.HEAD;
					})
				.build());
		}

		/** The attribute modifiers the item gives; replaces any given before. */
		public Properties attributes(net.minecraft.world.item.component.ItemAttributeModifiers modifiers) {
			this.attributeModifiers = modifiers;
			return this;
		}

		net.minecraft.world.item.component.ItemAttributeModifiers attributeModifiers;

		public Properties stacksTo(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}

		public Properties rarity(Rarity rarity) {
			this.rarity = rarity;
			return this;
		}
	}
}
