// Stand-in for net.neoforged.neoforge.transfer.ResourceHandler: NeoForge's indexed, transactional resource storage.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Indexed storage of resources that transfers move in and out of, inside a transaction. */
public interface ResourceHandler<T> {

    /** The number of indices. */
    int size();

    /** The resource at {@code index}. */
    T getResource(int index);

    /** How much of it is at {@code index}. */
    int getAmount(int index);

    /** Inserts up to {@code amount} of {@code resource} at {@code index}; returns how much went in. */
    int insert(int index, T resource, int amount, Transaction transaction);

    /** Extracts up to {@code amount} of {@code resource} from {@code index}; returns how much came out. */
    int extract(int index, T resource, int amount, Transaction transaction);

}
