// Stand-in for the loader's record of one mod file: where it was found and the mods it declares.
package net.neoforged.fml.loading.moddiscovery;

import java.net.URI;
import java.util.List;
import net.neoforged.neoforgespi.language.IModInfo;

public record ModFileInfo(URI root, List<ModInfo> getMods) {
	public record ModInfo(String getModId, String getDisplayName, String getVersion) implements IModInfo {
	}

	public List<? extends IModInfo> getModInfos() {
		return getMods;
	}
}
