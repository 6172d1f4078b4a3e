// Stand-in for catnip's config screen of a mod: present when the mod registered configs.
package net.createmod.catnip.impl.client.gui.config;

import java.util.Optional;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfigs;

/**
 * Unlike catnip's config screen, this one shows no config entries, only its title.
 */
public class RootConfigScreen extends Screen {
	private final String modId;
	private final Screen parent;

	private RootConfigScreen(String modId, Screen parent) {
		super(Component.literal(modId));
		this.modId = modId;
		this.parent = parent;
	}

	public static Optional<RootConfigScreen> forMod(String modId, Screen parent) {
		return ModConfigs.getModConfigs(modId).isEmpty() ? Optional.empty() : Optional.of(new RootConfigScreen(modId, parent));
	}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}
}
