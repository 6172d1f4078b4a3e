/*
 * Block entity for the Netherite Golem chest. It exposes the chest's automation item handler as a
 * block capability, and it resolves the stored golem UUID to a live NetheriteGolem on the server
 * only.
 */
package mod.workling.content.equipment.netheriteGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

public class NetheriteGolemChestBlockEntity extends AndesiteGolemChestBlockEntity {

    public NetheriteGolemChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Every chest of this block entity type answers item-capability queries with its
        // automationHandler; the context passed in is ignored.
        event.registerBlockEntity(
            Capabilities.Item.BLOCK,
            AllBlockEntityTypes.NETHERITE_GOLEM_CHEST.get(),
            (be, context) -> ((NetheriteGolemChestBlockEntity) be).automationHandler());
    }

    @Override
    @Nullable
    public NetheriteGolem getGolem() {
        // On the client this always returns null. On the server it also returns null when no UUID
        // is stored, the entity is not loaded, or the entity is not a NetheriteGolem.
        if (golem != null && level instanceof ServerLevel server) {
            return server.getEntity(golem) instanceof NetheriteGolem entity ? entity : null;
        }
        return null;
    }
}
