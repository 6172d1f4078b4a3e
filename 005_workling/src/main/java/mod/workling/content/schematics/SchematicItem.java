package mod.workling.content.schematics;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import mod.workling.AllDataComponents;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.foundation.utility.WorklingPaths;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * A blueprint: names an uploaded schematic file (owner folder and file name); once deployed it
 * carries its anchor, rotation and mirror.
 */
public class SchematicItem extends Item {
	public static final String FILE = "File", OWNER = "Owner";

	public SchematicItem(Properties properties) {
		super(properties);
	}

	/** used on a block, a blueprint with a file is deployed on that face's cell, its rotation and
	 * mirror kept; one with no file, or one already deployed, is used as a plain item */
	@Override
	public InteractionResult useOn(UseOnContext context) {
		ItemStack blueprint = context.getItemInHand();
		if (fileName(blueprint).isEmpty() || Boolean.TRUE.equals(blueprint.get(AllDataComponents.SCHEMATIC_DEPLOYED)))
			return super.useOn(context);
		blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
		blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, context.getClickedPos().relative(context.getClickedFace()));
		return InteractionResult.SUCCESS;
	}

	public static ItemStack create(Level level, String schematic, String owner) {
		ItemStack blueprint = new ItemStack(AllItems.SCHEMATIC.get());
		CompoundTag tag = new CompoundTag();
		tag.putString(FILE, schematic);
		tag.putString(OWNER, owner);
		blueprint.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		return blueprint;
	}

	public static boolean isSchematicFile(String name) {
		return name.endsWith(".nbt") || name.endsWith(NbtwScaffold.EXTENSION);
	}

	public static String fileName(ItemStack blueprint) {
		CustomData data = blueprint.get(DataComponents.CUSTOM_DATA);
		return data == null ? "" : data.copyTag().getStringOr(FILE, "");
	}

	public static StructurePlaceSettings getSettings(ItemStack blueprint, boolean processNBT) {
		return new StructurePlaceSettings()
			.setRotation(blueprint.getOrDefault(AllDataComponents.SCHEMATIC_ROTATION, Rotation.NONE))
			.setMirror(blueprint.getOrDefault(AllDataComponents.SCHEMATIC_MIRROR, Mirror.NONE));
	}

	/** the root tag of the blueprint's file, null when it can't be read */
	@Nullable
	public static CompoundTag readFile(ItemStack blueprint) {
		CustomData data = blueprint.get(DataComponents.CUSTOM_DATA);
		if (data == null)
			return null;
		CompoundTag tag = data.copyTag();
		String file = tag.getStringOr(FILE, ""), owner = tag.getStringOr(OWNER, "");
		if (!isSchematicFile(file) || owner.isEmpty())
			return null;
		Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.toAbsolutePath().normalize();
		Path path = dir.resolve(owner).resolve(file).normalize();
		// names that lead out of the upload folder are refused
		if (!path.startsWith(dir) || !Files.isRegularFile(path))
			return null;
		try {
			return NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap());
		} catch (IOException e) {
			Workling.LOGGER.warn("Could not read schematic {}: {}", path, e.toString());
			return null;
		}
	}

	/** the blueprint's structure, empty when its file can't be read */
	public static StructureTemplate loadSchematic(Level level, ItemStack blueprint) {
		StructureTemplate template = new StructureTemplate();
		CompoundTag root = readFile(blueprint);
		if (root != null)
			template.load(root);
		return template;
	}
}
