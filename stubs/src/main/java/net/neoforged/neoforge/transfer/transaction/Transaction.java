// Stand-in for net.neoforged.neoforge.transfer.transaction.Transaction: a transfer that is committed or rolled back as a whole.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A transfer that takes effect only when committed: closing it uncommitted undoes every change
 * made inside it, newest first.
 */
public final class Transaction implements AutoCloseable {

    private final List<Runnable> undo = new ArrayList<>();
    private final List<Runnable> onCommit = new ArrayList<>();
    private boolean open = true;

    private Transaction() {
    }

    /** Opens a transaction; use it in try-with-resources. */
    public static Transaction open() {
        return new Transaction();
    }

    /** Host: records how to undo a change made inside this transaction. */
    public void onRollback(Runnable action) {
        undo.add(action);
    }

    /** Host: records what to run once the transaction commits. */
    public void onCommit(Runnable action) {
        onCommit.add(action);
    }

    /** Keeps every change and runs the commit actions. */
    public void commit() {
        if (open) {
            open = false;
            onCommit.forEach(Runnable::run);
        }
    }

    /** Undoes every change unless the transaction was committed. */
    @Override
    public void close() {
        if (open) {
            open = false;
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
        }
    }
}
