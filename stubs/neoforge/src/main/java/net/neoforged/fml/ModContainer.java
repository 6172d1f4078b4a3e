// Stand-in for the loader's container of one loaded mod: its description, and its mod bus.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
	private final IModInfo modInfo;
	private final IEventBus eventBus;
	private final Map<Class<?>, Object> extensions = new HashMap<>();

	public ModContainer(IModInfo modInfo, IEventBus eventBus) {
		this.modInfo = modInfo;
		this.eventBus = eventBus;
	}

	public String getModId() {
		return modInfo.getModId();
	}

	public IModInfo getModInfo() {
		return modInfo;
	}

	public IEventBus getEventBus() {
		return eventBus;
	}

	public <T> void registerExtensionPoint(Class<T> point, T extension) {
		extensions.put(point, extension);
	}

	public <T> Optional<T> getCustomExtension(Class<T> point) {
		return Optional.ofNullable(point.cast(extensions.get(point)));
	}

	public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
		// Only records the config; NeoForge also backs it with a file it reads and saves, which
		// this stub lacks.
		ModConfigs.register(new ModConfig(type, spec, getModId()));
	}
}
