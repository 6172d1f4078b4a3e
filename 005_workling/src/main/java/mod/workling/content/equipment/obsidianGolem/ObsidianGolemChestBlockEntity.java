/*
 * Narrows the netherite golem chest block entity to obsidian golems: the item capability of
 * obsidian chests is served by its automation handler, and the stored golem id resolves only to an
 * Obsidian Golem.
 */
package mod.workling.content.equipment.obsidianGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

public class ObsidianGolemChestBlockEntity extends NetheriteGolemChestBlockEntity {

	public ObsidianGolemChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	/**
	 * The cast holds because this lambda is bound only to the obsidian chest block entity type;
	 * the context argument is not used.
	 */
	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		event.registerBlockEntity(
			Capabilities.Item.BLOCK,
			AllBlockEntityTypes.OBSIDIAN_GOLEM_CHEST.get(),
			(blockEntity, context) -> ((ObsidianGolemChestBlockEntity) blockEntity).automationHandler()
		);
	}

	/**
	 * Returns null on the client, when no golem id is linked, when the entity is not loaded, or
	 * when it is another class.
	 */
	@Override
	public @Nullable ObsidianGolem getGolem() {
		if (golem != null && level instanceof ServerLevel server)
			return server.getEntity(golem) instanceof ObsidianGolem entity ? entity : null;

		return null;
	}
}
