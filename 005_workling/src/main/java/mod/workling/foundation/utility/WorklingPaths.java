package mod.workling.foundation.utility;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Folders Workling reads and writes, relative to the game directory.
 */
public final class WorklingPaths {

    public static final Path SCHEMATICS_DIR = Paths.get("schematics");
    /** Schematics players uploaded to the server, one folder per player. */
    public static final Path UPLOADED_SCHEMATICS_DIR = SCHEMATICS_DIR.resolve("uploaded");

    private WorklingPaths() {
    }
}
