/*
 * Saves a box of world blocks as a compressed NBT file. The two corners become a minimum corner
 * and an inclusive size, the blocks are captured into a structure template, and the template is
 * written under the given folder.
 */
package mod.workling.content.schematics;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import mod.workling.Workling;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/** Writes the blocks between two corners as a schematic file. */
public class SchematicExport {
	/** the written file, or null when it exists and may not be overwritten, or writing failed */
	@Nullable
	public static Path saveSchematic(Path dir, String fileName, boolean overwrite, Level level, BlockPos first, BlockPos second) {
		BlockPos min = new BlockPos(Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()), Math.min(first.getZ(), second.getZ()));
		// Both corners lie inside the box, so each side is the difference plus one, e.g. x from 5
		// to 2 gives 4 blocks.
		Vec3i size = new Vec3i(Math.abs(first.getX() - second.getX()) + 1, Math.abs(first.getY() - second.getY()) + 1,
			Math.abs(first.getZ() - second.getZ()) + 1);
		StructureTemplate template = new StructureTemplate();
		template.fillFromWorld(level, min, size);
		// A name already ending in .nbt or the NbtwScaffold extension is kept as it is; any other
		// name gets .nbt added, e.g. house.txt becomes house.txt.nbt.
		if (!SchematicItem.isSchematicFile(fileName))
			fileName += ".nbt";
		Path file = dir.resolve(fileName);
		try {
			Files.createDirectories(dir);
			// The folder is created before this check, so it stays in place even when overwriting
			// is refused.
			if (Files.exists(file) && !overwrite)
				return null;
			NbtIo.writeCompressed(template.save(new CompoundTag()), file);
			return file;
		} catch (IOException e) {
			Workling.LOGGER.warn("Could not write schematic {}: {}", file, e.toString());
			return null;
		}
	}
}
