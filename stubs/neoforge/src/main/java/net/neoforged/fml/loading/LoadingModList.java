// Stand-in for the loader's list of the mod files found while loading.
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
	final List<ModFileInfo> modFiles = new ArrayList<>();

	public List<ModFileInfo> getModFiles() {
		return modFiles;
	}

	public ModFileInfo getModFileById(String modId) {
		return modFiles.stream().filter(f -> f.getMods().stream().anyMatch(m -> m.getModId().equals(modId))).findFirst().orElse(null);
	}
}
