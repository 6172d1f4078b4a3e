package mod.workling;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemClipboardInfo;
import mod.workling.content.equipment.andesiteGolem.ItemSchematics;
import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.neoforge.fluids.SimpleFluidContent;

/**
 * Values Workling keeps on item stacks.
 */
public class AllDataComponents {

    public static final DataComponentType<Boolean> SCHEMATIC_DEPLOYED = register("schematic_deployed", Codec.BOOL);
    public static final DataComponentType<BlockPos> SCHEMATIC_ANCHOR = register("schematic_anchor", BlockPos.CODEC);
    public static final DataComponentType<Rotation> SCHEMATIC_ROTATION = register("schematic_rotation", Rotation.CODEC);
    public static final DataComponentType<Mirror> SCHEMATIC_MIRROR = register("schematic_mirror", Mirror.CODEC);
    public static final DataComponentType<ItemSchematics.Recipe> ITEM_SCHEMATIC_RECIPE = register("item_schematic_recipe", ItemSchematics.Recipe.CODEC);
    public static final DataComponentType<ItemContainerContents> PACKAGE_CONTENTS = register("package_contents", ItemContainerContents.CODEC);
    public static final DataComponentType<SimpleFluidContent> FUEL = register("fuel", SimpleFluidContent.CODEC);
    public static final DataComponentType<BlockPos> CHUTE_PATH_START = register("chute_path_start", BlockPos.CODEC);

    // The type is made at once, because stacks refer to it before registries fill; the registry
    // then takes the same object. The codec saves the values and sends them to clients.
    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = DataComponentType.<T>builder().persistent(codec).build();
        Workling.registrate().simple(name, Registries.DATA_COMPONENT_TYPE, () -> type);
        return type;
    }

    /** Loads this class, which registers every type above, and registers the types kept beside their items. */
    public static void register() {
        Workling.registrate().simple("clipboard_lines", Registries.DATA_COMPONENT_TYPE, () -> AndesiteGolemClipboardInfo.LINES);
        Workling.registrate().simple("tuned_chest", Registries.DATA_COMPONENT_TYPE, () -> LinkedAsurineTorchItem.TUNED_CHEST);
    }
}
