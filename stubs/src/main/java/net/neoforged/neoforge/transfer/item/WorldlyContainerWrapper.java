// Stand-in for net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper: one face of a WorldlyContainer as a ResourceHandler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.jetbrains.annotations.Nullable;

/**
 * The slots of a {@link WorldlyContainer} reachable through one face. Moves honour the
 * container's face and slot rules and its stack limits, write through
 * {@code setItem(slot, stack, true)}, are undone on rollback, and mark the container changed on
 * commit.
 */
public class WorldlyContainerWrapper implements ResourceHandler<ItemResource> {

    private final WorldlyContainer container;
    @Nullable
    private final Direction side;
    private final int[] slots;

    /** The slots of {@code container} reachable through {@code side}; every slot when null. */
    public WorldlyContainerWrapper(WorldlyContainer container, @Nullable Direction side) {
        this.container = container;
        this.side = side;
        if (side != null) {
            this.slots = container.getSlotsForFace(side);
        } else {
            this.slots = new int[container.getContainerSize()];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = i;
            }
        }
    }

    @Override
    public int size() {
        return slots.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(slots[index]));
    }

    @Override
    public int getAmount(int index) {
        return container.getItem(slots[index]).getCount();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, Transaction transaction) {
        int slot = slots[index];
        ItemStack offered = resource.toStack(amount);
        if (offered.isEmpty()
                || !container.canPlaceItem(slot, offered)
                || !container.canPlaceItemThroughFace(slot, offered, side)) {
            return 0;
        }
        ItemStack current = container.getItem(slot);
        if (!current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        int moved = Math.min(amount, container.getMaxStackSize(offered) - current.getCount());
        if (moved <= 0) {
            return 0;
        }
        write(slot, resource.toStack(current.getCount() + moved), transaction);
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, Transaction transaction) {
        int slot = slots[index];
        ItemStack current = container.getItem(slot);
        if (amount <= 0 || current.isEmpty() || !resource.matches(current)
                || side != null && !container.canTakeItemThroughFace(slot, current, side)) {
            return 0;
        }
        int moved = Math.min(amount, current.getCount());
        write(slot, resource.toStack(current.getCount() - moved), transaction);
        return moved;
    }

    private void write(int slot, ItemStack stack, Transaction transaction) {
        ItemStack before = container.getItem(slot).copy();
        container.setItem(slot, stack, true);
        transaction.onRollback(() -> container.setItem(slot, before, true));
        transaction.onCommit(container::setChanged);
    }
}
