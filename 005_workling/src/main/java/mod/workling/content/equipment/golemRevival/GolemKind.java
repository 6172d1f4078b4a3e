/*
 * Lists every golem variant and ties each one to a string id, a chest block, an entity type, the
 * golem's Java class, the blockstate flag used for its chest's active state, and an aquatic flag.
 * The chest block and entity type are held as suppliers. They are resolved only when chest() or
 * golem() is called, not when the enum is initialised. The three static lookups map a saved
 * string, a placed chest's state or an entity type back to a kind. Each one scans values() in
 * declaration order, returns the first match, and returns null when nothing matches.
 */
package mod.workling.content.equipment.golemRevival;

import java.util.function.Supplier;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlock;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.FarmerGolem;
import mod.workling.content.equipment.andesiteGolem.LumberjackGolem;
import mod.workling.content.equipment.andesiteGolem.MinerGolem;
import mod.workling.content.equipment.andesiteGolem.NautilusAbyssalGolem;
import mod.workling.content.equipment.andesiteGolem.RancherGolem;
import mod.workling.content.equipment.andesiteGolem.WarriorGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlock;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;
import mod.workling.content.equipment.iceGolem.IceWarriorGolem;
import mod.workling.content.equipment.iceGolem.IceWorkerGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlock;
import mod.workling.content.equipment.obsidianGolem.ObsidianGolem;
import mod.workling.content.equipment.obsidianGolem.ObsidianGolemChestBlock;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlock;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

public enum GolemKind {
	/**
	 * Most kinds use the andesite chest's ACTIVE property. NETHERITE, OBSIDIAN, REDSTONE and
	 * BRASS_ARCHER use their own chest class's property, and ICE_WARRIOR reuses the brass
	 * archer's.
	 */
	ANDESITE("andesite", () -> AllBlocks.ANDESITE_GOLEM_CHEST.get(), () -> AllEntityTypes.ANDESITE_GOLEM.get(), AndesiteGolem.class, AndesiteGolemChestBlock.ACTIVE),
	FARMER("farmer", () -> AllBlocks.FARMER_GOLEM_CHEST.get(), () -> AllEntityTypes.FARMER_GOLEM.get(), FarmerGolem.class, AndesiteGolemChestBlock.ACTIVE),
	LUMBERJACK("lumberjack", () -> AllBlocks.LUMBERJACK_GOLEM_CHEST.get(), () -> AllEntityTypes.LUMBERJACK_GOLEM.get(), LumberjackGolem.class, AndesiteGolemChestBlock.ACTIVE),
	MINER("miner", () -> AllBlocks.MINER_GOLEM_CHEST.get(), () -> AllEntityTypes.MINER_GOLEM.get(), MinerGolem.class, AndesiteGolemChestBlock.ACTIVE),
	BUILDER("builder", () -> AllBlocks.BUILDER_GOLEM_CHEST.get(), () -> AllEntityTypes.BUILDER_GOLEM.get(), BuilderGolem.class, AndesiteGolemChestBlock.ACTIVE),
	/**
	 * This is the only constant that passes aquatic as true; every other constant goes through the
	 * five-argument constructor, which sets it to false.
	 */
	NAUTILUS_ABYSSAL("nautilus_abyssal", () -> AllBlocks.NAUTILUS_ABYSSAL_GOLEM_CHEST.get(), () -> AllEntityTypes.NAUTILUS_ABYSSAL_GOLEM.get(), NautilusAbyssalGolem.class, AndesiteGolemChestBlock.ACTIVE, true),
	RANCHER("rancher", () -> AllBlocks.RANCHER_GOLEM_CHEST.get(), () -> AllEntityTypes.RANCHER_GOLEM.get(), RancherGolem.class, AndesiteGolemChestBlock.ACTIVE),
	NETHERITE("netherite", () -> AllBlocks.NETHERITE_GOLEM_CHEST.get(), () -> AllEntityTypes.NETHERITE_GOLEM.get(), NetheriteGolem.class, NetheriteGolemChestBlock.ACTIVE),
	OBSIDIAN("obsidian", () -> AllBlocks.OBSIDIAN_GOLEM_CHEST.get(), () -> AllEntityTypes.OBSIDIAN_GOLEM.get(), ObsidianGolem.class, ObsidianGolemChestBlock.ACTIVE),
	REDSTONE("redstone", () -> AllBlocks.REDSTONE_GOLEM_CHEST.get(), () -> AllEntityTypes.REDSTONE_GOLEM.get(), RedstoneGolem.class, RedstoneGolemChestBlock.ACTIVE),
	BRASS_ARCHER("brass_archer", () -> AllBlocks.BRASS_ARCHER_GOLEM_CHEST.get(), () -> AllEntityTypes.BRASS_ARCHER_GOLEM.get(), BrassArcherGolem.class, BrassArcherGolemChestBlock.ACTIVE),
	ICE_WORKER("ice_worker", () -> AllBlocks.ICE_WORKER_GOLEM_CHEST.get(), () -> AllEntityTypes.ICE_WORKER_GOLEM.get(), IceWorkerGolem.class, AndesiteGolemChestBlock.ACTIVE),
	ICE_WARRIOR("ice_warrior", () -> AllBlocks.ICE_WARRIOR_GOLEM_CHEST.get(), () -> AllEntityTypes.ICE_WARRIOR_GOLEM.get(), IceWarriorGolem.class, BrassArcherGolemChestBlock.ACTIVE),
	DELIVERY("delivery", () -> AllBlocks.DELIVERY_GOLEM_CHEST.get(), () -> AllEntityTypes.DELIVERY_GOLEM.get(), DeliveryGolem.class, AndesiteGolemChestBlock.ACTIVE);

	/**
	 * Key matched exactly and case-sensitively by byId; no two constants share an id, so the first
	 * match byId finds is the only one.
	 */
	public final String id;
	private final Supplier<Block> chest;
	/**
	 * Resolved on each golem() call; ofGolem compares its result by identity against the type it
	 * is given.
	 */
	private final Supplier<? extends EntityType<? extends AndesiteGolem>> golem;
	/**
	 * Flag on the chest's blockstate that marks the chest as active; several kinds point at the
	 * same property object.
	 */
	public final BooleanProperty active;
	public final boolean aquatic;
	/**
	 * Used only by warrior(), so that check needs no registry lookup.
	 */
	public final Class<? extends AndesiteGolem> type;

	GolemKind(String id, Supplier<Block> chest,
			  Supplier<? extends EntityType<? extends AndesiteGolem>> golem,
			  Class<? extends AndesiteGolem> type,
			  BooleanProperty active) {
		// Delegates with aquatic set to false, so constants that are not aquatic can omit the
		// argument.
		this(id, chest, golem, type, active, false);
	}

	GolemKind(String id, Supplier<Block> chest,
			  Supplier<? extends EntityType<? extends AndesiteGolem>> golem,
			  Class<? extends AndesiteGolem> type,
			  BooleanProperty active, boolean aquatic) {
		this.id = id;
		this.type = type;
		this.chest = chest;
		this.golem = golem;
		this.active = active;
		this.aquatic = aquatic;
	}

	public Block chest() {
		return this.chest.get();
	}

	public boolean warrior() {
		// True when the class is WarriorGolem or any subclass of it, so the answer follows the
		// class hierarchy and not the id.
		return WarriorGolem.class.isAssignableFrom(this.type);
	}

	@Nullable
	public static GolemKind byId(String id) {
		// Linear scan over all constants; an unknown or null id falls through and returns null.
		for (var kind : values()) {
			if (kind.id.equals(id)) {
				return kind;
			}
		}
		return null;
	}

	public EntityType<? extends AndesiteGolem> golem() {
		return this.golem.get();
	}

	@Nullable
	public static GolemKind ofChest(BlockState state) {
		for (var kind : values()) {
			// state.is compares only the block, so a chest matches whatever its ACTIVE value is;
			// each pass resolves that kind's chest supplier.
			if (state.is(kind.chest())) {
				return kind;
			}
		}
		return null;
	}

	@Nullable
	public static GolemKind ofGolem(EntityType<?> type) {
		for (var kind : values()) {
			// Compares by identity, so the argument must be the same EntityType instance that the
			// kind's supplier returns.
			if (kind.golem() == type) {
				return kind;
			}
		}
		return null;
	}
}
