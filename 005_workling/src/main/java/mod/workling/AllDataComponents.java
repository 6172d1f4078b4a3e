package mod.workling;

import mod.workling.content.equipment.andesiteGolem.ItemSchematics;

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

    public static final DataComponentType<Boolean> SCHEMATIC_DEPLOYED = register("schematic_deployed");
    public static final DataComponentType<BlockPos> SCHEMATIC_ANCHOR = register("schematic_anchor");
    public static final DataComponentType<Rotation> SCHEMATIC_ROTATION = register("schematic_rotation");
    public static final DataComponentType<Mirror> SCHEMATIC_MIRROR = register("schematic_mirror");
    public static final DataComponentType<ItemSchematics.Recipe> ITEM_SCHEMATIC_RECIPE = register("item_schematic_recipe");
    public static final DataComponentType<ItemContainerContents> PACKAGE_CONTENTS = register("package_contents");
    public static final DataComponentType<SimpleFluidContent> FUEL = register("fuel");
    public static final DataComponentType<BlockPos> CHUTE_PATH_START = register("chute_path_start");

    // The type is made at once, because stacks refer to it before registries fill; the registry
    // then takes the same object.
    private static <T> DataComponentType<T> register(String name) {
        DataComponentType<T> type = DataComponentType.<T>builder().build();
        Workling.registrate().simple(name, Registries.DATA_COMPONENT_TYPE, () -> type);
        return type;
    }

    /** Loads this class, which registers every type above. */
    public static void register() {}
}
