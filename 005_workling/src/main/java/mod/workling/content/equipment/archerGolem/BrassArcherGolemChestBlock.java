/*
 * Fills in the brass archer variant of the warrior golem chest: it names the packed item, the
 * golem entity type and the block entity class and type that the inherited chest logic works with.
 * The two no-argument methods are the hooks a subclass overrides to swap these pieces.
 */
package mod.workling.content.equipment.archerGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.WarriorGolemChestBlock;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The brass archer golem's chest, built on the warrior golem chest. */
public class BrassArcherGolemChestBlock extends WarriorGolemChestBlock<BrassArcherGolemChestBlockEntity> {
    public BrassArcherGolemChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Final and ignoring the state, so every state packs to the same item; subclasses override the
     * no-argument packedItem below instead.
     */
    @Override protected final Item packedItem(BlockState state) { return packedItem(); }
    protected Item packedItem() { return AllItems.PACKED_BRASS_ARCHER_GOLEM_CHEST.get(); }

    protected EntityType<? extends BrassArcherGolem> golemType() { return AllEntityTypes.BRASS_ARCHER_GOLEM.get(); }
    /**
     * Builds the golem from golemType() with the TRIGGERED reason, so overriding golemType changes
     * which golem this chest makes.
     */
    @Nullable @Override protected AndesiteGolem createGolem(Level level, BlockState state) { return golemType().create(level, EntitySpawnReason.TRIGGERED); }

    @Override
    public Class<BrassArcherGolemChestBlockEntity> getBlockEntityClass() { return BrassArcherGolemChestBlockEntity.class; }

    @Override
    public BlockEntityType<? extends BrassArcherGolemChestBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.BRASS_ARCHER_GOLEM_CHEST.get(); }
}
