// Stand-in for the loader's list of loaded mods; the launcher adds each container as it constructs it.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final List<ModContainer> containers = new ArrayList<>();

	public static ModList get() {
		return INSTANCE;
	}

	public void add(ModContainer container) {
		containers.add(container);
	}

	public List<IModInfo> getMods() {
		return containers.stream().map(ModContainer::getModInfo).toList();
	}

	public Optional<ModContainer> getModContainerById(String modId) {
		return containers.stream().filter(c -> c.getModId().equals(modId)).findFirst();
	}

	public boolean isLoaded(String modId) {
		return getModContainerById(modId).isPresent();
	}
}
