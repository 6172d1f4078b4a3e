/*
 * Injected into the player's inventory menu. At the end of the constructor it records the slot
 * count so far and appends the owner's gear slots, so gear slot indices begin at that count. At
 * the start of quickMoveStack it handles shift-clicks: gear slots go into the main inventory and
 * hotbar, and main inventory and hotbar stacks try the gear range from goggles to back. Other
 * slots are left to the menu's own handling.
 */
package mod.workling.foundation.mixin;

import mod.workling.content.equipment.backpack.GearSlots;
import mod.workling.content.equipment.backpack.PlayerGear;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The player's gear slots in the inventory menu, after its own; shift-click sends goggles and backpacks there. */
@Mixin(InventoryMenu.class)
public abstract class InventoryMenuGearMixin extends AbstractContainerMenu {

    /**
     * Index of the first gear slot. It is meaningful only after the constructor injection has run.
     */
    @Unique
    private int workling$gearStart;

    private InventoryMenuGearMixin() {
        // This exists only to satisfy the superclass constructor.
        super(null, 0);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void workling$addGear(Inventory inventory, boolean active, Player owner, CallbackInfo ci) {
        // All slots added before this point are the menu's own, so the count marks where the gear
        // slots begin.
        workling$gearStart = slots.size();
        GearSlots.slots(owner).forEach(this::addSlot);
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void workling$gearFirst(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        Slot slot = slots.get(index);
        // The copy taken before the move is the value returned when something moved.
        ItemStack stack = slot.getItem(), before = stack.copy();
        boolean moved;
        if (stack.isEmpty())
            return;
        // Gear slots empty into the inventory and hotbar range.
        if (index >= workling$gearStart)
            moved = moveItemStackTo(stack, InventoryMenu.INV_SLOT_START, InventoryMenu.USE_ROW_SLOT_END, false);
        else if (index >= InventoryMenu.INV_SLOT_START && index < InventoryMenu.USE_ROW_SLOT_END)
            moved = moveItemStackTo(stack, workling$gearStart + PlayerGear.GOGGLES, workling$gearStart + PlayerGear.BACK + 1, false);
        else
            return;
        // A failed move from the inventory or hotbar returns without cancelling, so the menu's own
        // shift-click logic still gets a try. A failed move out of a gear slot instead cancels
        // with EMPTY.
        if (!moved && index < workling$gearStart)
            return;
        // moveItemStackTo shrinks the stack in place. Writing it back stores the result in the
        // slot, and an emptied stack is stored as EMPTY.
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        cir.setReturnValue(moved ? before : ItemStack.EMPTY);
    }
}
