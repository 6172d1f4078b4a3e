/*
 * Provides the block that houses a Netherite Golem and turns into a packed item together with it.
 * When packing, it stores the golem's kill count and the position it was packed from. When
 * unpacking, it compares that stored position with the new placement and lets killsAfterMove
 * decide how many kills the golem keeps.
 */
package mod.workling.content.equipment.netheriteGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.WarriorGolemChestBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Netherite Golem Chest — houses a Netherite Golem and carries its kill
 * count when packed.
 */
public class NetheriteGolemChestBlock extends WarriorGolemChestBlock<NetheriteGolemChestBlockEntity> {

    public NetheriteGolemChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected Item packedItem(BlockState state) {
        return AllItems.PACKED_NETHERITE_GOLEM_CHEST.get();
    }

    @Nullable
    @Override
    protected AndesiteGolem createGolem(Level level, BlockState state) {
        return AllEntityTypes.NETHERITE_GOLEM.get().create(level, EntitySpawnReason.TRIGGERED);
    }

    @Override
    protected void writePacked(AndesiteGolem golem, NetheriteGolemChestBlockEntity chest, CompoundTag data, BlockPos pos) {
        if (golem instanceof NetheriteGolem netherite) {
            // Kills are written only for a NetheriteGolem, but the packed-from position is always
            // stored.
            data.putInt("Kills", netherite.getMonsterKills());
        }
        // Remember where it was packed, so a move can be detected on placement
        data.store("Home", BlockPos.CODEC, pos);
    }

    @Override
    protected void readPacked(AndesiteGolem golem, NetheriteGolemChestBlockEntity chest, CompoundTag data, BlockPos pos, @Nullable LivingEntity placer) {
        if (golem instanceof NetheriteGolem netherite) {
            // Kills depend on whether the chest was placed back at the same spot
            int kills = data.getIntOr("Kills", 0);
            kills = NetheriteGolemRules.killsAfterMove(kills,
                data.read("Home", BlockPos.CODEC).filter(pos::equals).isPresent());
            // setMonsterKills clamps the result to 0 or more.
            netherite.setMonsterKills(kills);
        }
    }

    @Override
    public Class<NetheriteGolemChestBlockEntity> getBlockEntityClass() {
        return NetheriteGolemChestBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends NetheriteGolemChestBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.NETHERITE_GOLEM_CHEST.get();
    }
}
