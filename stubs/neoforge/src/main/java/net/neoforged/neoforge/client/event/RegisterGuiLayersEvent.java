// Stand-in for the loader's event, posted on each mod bus of the client, in which mods add layers to the in-game HUD.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
	/** The HUD's added layers by id, in drawing order. */
	public static final Map<Identifier, GuiLayer> LAYERS = new LinkedHashMap<>();

	public void registerAboveAll(Identifier id, GuiLayer layer) {
		if (LAYERS.putIfAbsent(id, layer) != null)
			throw new IllegalStateException("Duplicate GUI layer " + id);
	}
}
