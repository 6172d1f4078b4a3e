// Stand-in for the loader's generic config screen of a mod; it lists the mod's configs.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;

public class ConfigurationScreen extends Screen {
	private final ModContainer mod;
	private final Screen parent;

	public ConfigurationScreen(ModContainer mod, Screen parent) {
		super(Component.literal(mod.getModInfo().getDisplayName()));
		this.mod = mod;
		this.parent = parent;
	}

	public List<ModConfig> configs() {
		return ModConfigs.getModConfigs(mod.getModId());
	}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}
}
