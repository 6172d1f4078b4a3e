// Stand-in for the loader's access to the stack in one slot, through which an item's storage changes it.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ItemAccess {
	ItemStack getStack();

	/** Puts a changed stack in the slot; undone if the transaction is not committed. */
	void setStack(ItemStack stack, TransactionContext transaction);
}
