/*
 * Supplies the obsidian-specific pieces to the inherited netherite golem chest block: the packed
 * item, the golem entity it builds and its block entity type. Each override ignores the block
 * state, so every facing and active value gives the same result.
 */
package mod.workling.content.equipment.obsidianGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlock;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlockEntity;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The obsidian golem chest: the netherite golem chest that packs into a packed
 * obsidian golem chest and creates an Obsidian Golem.
 */
public class ObsidianGolemChestBlock extends NetheriteGolemChestBlock {

	public ObsidianGolemChestBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected Item packedItem(BlockState state) {
		return AllItems.PACKED_OBSIDIAN_GOLEM_CHEST.get();
	}

	/**
	 * Builds a bare entity from the registered obsidian golem type with the TRIGGERED reason; it
	 * is neither positioned nor added to the level here, and a null from create is passed on as
	 * allowed by the Nullable return.
	 */
	@Override
	protected @Nullable AndesiteGolem createGolem(Level level, BlockState state) {
		return AllEntityTypes.OBSIDIAN_GOLEM.get()
			.create(level, EntitySpawnReason.TRIGGERED);
	}

	/**
	 * Must stay the obsidian chest type, because ObsidianGolemChestBlockEntity casts any block
	 * entity of that type to itself when exposing its item capability.
	 */
	@Override
	public BlockEntityType<? extends NetheriteGolemChestBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.OBSIDIAN_GOLEM_CHEST.get();
	}
}
