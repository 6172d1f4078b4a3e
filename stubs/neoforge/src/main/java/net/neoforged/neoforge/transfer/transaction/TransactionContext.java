// Stand-in for the loader's open transaction, as seen by a handler that changes state inside it.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
	/** Undoes a change if the transaction, or one around it, is not committed. */
	void onRollback(Runnable undo);

	/** Runs once the outermost transaction commits. */
	void onOuterCommit(Runnable action);
}
