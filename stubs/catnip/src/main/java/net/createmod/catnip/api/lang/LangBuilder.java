// Stand-in for catnip's builder of a translated, styled text under one mod's namespace.
package net.createmod.catnip.api.lang;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public class LangBuilder {
	private final String namespace;
	private MutableComponent component;

	public LangBuilder(String namespace) {
		this.namespace = namespace;
	}

	/** Appends the text of "namespace.key", formatted with the arguments. */
	public LangBuilder translate(String key, Object... args) {
		return add(Component.translatable(namespace + "." + key, args));
	}

	public LangBuilder add(MutableComponent added) {
		component = component == null ? added : component.append(added);
		return this;
	}

	/**
	 * Called before anything is added, this stub fails on the null component, where catnip's
	 * builder first throws an IllegalStateException.
	 */
	public LangBuilder style(ChatFormatting format) {
		component = component.withStyle(format);
		return this;
	}

	public LangBuilder color(int color) {
		component = component.withColor(color);
		return this;
	}

	public MutableComponent component() {
		return component;
	}

	public void sendStatus(Player player) {
		player.sendOverlayMessage(component());
	}

	public String string() {
		return component.getString();
	}
}
