// Stand-in for the game's choice of which parts of a stack's tooltip are shown; everything is shown here.
package net.minecraft.world.item.component;

public record TooltipDisplay() {
}
