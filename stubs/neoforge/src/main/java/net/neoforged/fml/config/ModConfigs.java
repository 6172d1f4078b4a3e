// Stand-in for the loader's table of registered configs, by mod.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;

public class ModConfigs {
	private static final List<ModConfig> CONFIGS = new ArrayList<>();

	public static void register(ModConfig config) {
		CONFIGS.add(config);
	}

	public static List<ModConfig> getModConfigs(String modId) {
		return CONFIGS.stream().filter(c -> c.modId().equals(modId)).toList();
	}
}
