// Stand-in for the loader's transaction: changes made inside are undone unless it is committed;
// a nested commit hands its undo steps to the transaction around it.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
	private final Transaction parent;
	private final List<Runnable> undo = new ArrayList<>();
	private final List<Runnable> outerCommit = new ArrayList<>();
	private boolean closed;

	private Transaction(Transaction parent) {
		this.parent = parent;
	}

	public static Transaction openRoot() {
		return open(null);
	}

	public static Transaction open(TransactionContext parent) {
		return new Transaction((Transaction) parent);
	}

	@Override
	public void onRollback(Runnable undo) {
		this.undo.add(undo);
	}

	@Override
	public void onOuterCommit(Runnable action) {
		outerCommit.add(action);
	}

	public void commit() {
		if (closed)
			throw new IllegalStateException("Transaction already closed");
		closed = true;
		if (parent != null) {
			parent.undo.addAll(undo);
			parent.outerCommit.addAll(outerCommit);
		} else
			outerCommit.forEach(Runnable::run);
	}

	@Override
	public void close() {
		if (closed)
			return;
		closed = true;
		for (int i = undo.size() - 1; i >= 0; i--)
			undo.get(i).run();
	}
}
