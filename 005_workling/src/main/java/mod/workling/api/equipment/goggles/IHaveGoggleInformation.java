package mod.workling.api.equipment.goggles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * A block entity that adds lines to the tooltip shown while wearing goggles.
 */
public interface IHaveGoggleInformation {

    /** Adds lines; true when anything was added. */
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }

    /** One line per non-empty tank slot: the fluid's name and its amount out of the capacity. */
    default boolean containedFluidTooltip(List<Component> tooltip, boolean isPlayerSneaking, ResourceHandler<FluidResource> handler) {
        if (handler == null)
            return false;
        tooltip.add(Component.translatable("workling.gui.goggles.fluid_container").withStyle(ChatFormatting.GRAY));
        boolean any = false;
        for (int i = 0; i < handler.size(); i++) {
            FluidResource resource = handler.getResource(i);
            if (resource.isEmpty())
                continue;
            FluidStack stack = resource.toStack((int) handler.getAmountAsLong(i));
            tooltip.add(Component.empty().append(stack.getHoverName()).append(" " + stack.getAmount() + " / "
                + handler.getCapacityAsLong(i, resource) + " mB").withStyle(ChatFormatting.GOLD));
            any = true;
        }
        if (!any)
            tooltip.add(Component.translatable("workling.gui.goggles.fluid_container.empty").withStyle(ChatFormatting.GRAY));
        return true;
    }
}
