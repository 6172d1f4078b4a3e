/*
 * Renders netherite and obsidian golems through the andesite golem renderer on the obsidian
 * warrior model layer. The two differ only in their texture pair.
 */
package mod.workling.content.equipment.netheriteGolem;

import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;
import mod.workling.content.equipment.obsidianGolem.ObsidianWarriorModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** The golem renderer on the warrior model layer, with the netherite or the obsidian texture. */
public class NetheriteGolemRenderer extends AndesiteGolemRenderer {
	public NetheriteGolemRenderer(EntityRendererProvider.Context context) {
		this(context, "netherite");
	}

	/**
	 * kind picks both textures, textures/entity/<kind>_golem/<kind>_golem.png and its _eyes
	 * counterpart. The final false goes to the base renderer as is.
	 */
	private NetheriteGolemRenderer(EntityRendererProvider.Context context, String kind) {
		super(context, ObsidianWarriorModel.LAYER,
				Workling.asResource("textures/entity/" + kind + "_golem/" + kind + "_golem.png"),
				Workling.asResource("textures/entity/" + kind + "_golem/" + kind + "_golem_eyes.png"), false);
	}

	/**
	 * Factory for the obsidian variant, because the constructor that takes kind is private.
	 */
	public static NetheriteGolemRenderer obsidian(EntityRendererProvider.Context context) {
		return new NetheriteGolemRenderer(context, "obsidian");
	}
}
