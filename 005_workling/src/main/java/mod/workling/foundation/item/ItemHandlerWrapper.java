/*
 * Decorates an item resource handler by forwarding each call unchanged, transaction context
 * included, to the handler it wraps. Subclasses override single methods to restrict access, while
 * the remaining calls still reach the wrapped handler.
 */
package mod.workling.foundation.item;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Passes every call on to another item handler; subclasses override the calls they restrict.
 */
public class ItemHandlerWrapper implements ResourceHandler<ItemResource> {

    /**
     * Each call reads through to this handler when it is made, so the wrapper keeps no contents of
     * its own.
     */
    private final ResourceHandler<ItemResource> wrapped;

    public ItemHandlerWrapper(ResourceHandler<ItemResource> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int size() {
        return wrapped.size();
    }

    @Override
    public ItemResource getResource(int index) {
        return wrapped.getResource(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        return wrapped.getAmountAsLong(index);
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return wrapped.getCapacityAsLong(index, resource);
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return wrapped.isValid(index, resource);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        // The caller's transaction is passed on, so the wrapped handler's change happens within
        // it.
        return wrapped.insert(index, resource, amount, transaction);
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        return wrapped.extract(index, resource, amount, transaction);
    }
}
