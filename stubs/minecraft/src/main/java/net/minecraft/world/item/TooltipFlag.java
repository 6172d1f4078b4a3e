// Stand-in for the game's tooltip detail setting (advanced tooltips with F3+H).
package net.minecraft.world.item;

public interface TooltipFlag {
	boolean isAdvanced();
}
