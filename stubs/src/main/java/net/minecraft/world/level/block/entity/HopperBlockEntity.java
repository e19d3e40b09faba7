// Stand-in for net.minecraft.world.level.block.entity.HopperBlockEntity: only the hopper's item transfer into and out of a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * The host's item transfer: what a hopper or another mod's pipe does to the block at a position,
 * through one of its faces. It uses the block's item capability when one is registered
 * ({@code Capabilities.ItemHandler.BLOCK}, else {@code Capabilities.Item.BLOCK}), and otherwise
 * the block entity's container, honouring a {@link WorldlyContainer}'s faces.
 */
public final class HopperBlockEntity {

    private HopperBlockEntity() {
    }

    /**
     * Host: pushes {@code stack} into the block at {@code pos} through its face {@code side};
     * returns what did not fit. {@code stack} itself is not changed.
     */
    public static ItemStack insert(Level level, BlockPos pos, Direction side, ItemStack stack) {
        ItemStack rest = stack.copy();
        if (rest.isEmpty()) {
            return ItemStack.EMPTY;
        }
        IItemHandler handler = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, side);
        if (handler != null) {
            for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
                rest = handler.insertItem(slot, rest, false);
            }
            return rest;
        }
        ResourceHandler<ItemResource> resources = Capabilities.Item.BLOCK.getCapability(level, pos, side);
        if (resources != null) {
            ItemResource resource = ItemResource.of(rest);
            int moved = 0;
            try (Transaction transaction = Transaction.open()) {
                for (int i = 0; i < resources.size() && moved < rest.getCount(); i++) {
                    moved += resources.insert(i, resource, rest.getCount() - moved, transaction);
                }
                transaction.commit();
            }
            rest.shrink(moved);
            return rest.isEmpty() ? ItemStack.EMPTY : rest;
        }
        if (!(level.getBlockEntity(pos) instanceof Container container)) {
            return rest;
        }
        for (int slot : slotsFor(container, side)) {
            if (rest.isEmpty()) {
                break;
            }
            if (!container.canPlaceItem(slot, rest)
                    || container instanceof WorldlyContainer worldly && !worldly.canPlaceItemThroughFace(slot, rest, side)) {
                continue;
            }
            ItemStack current = container.getItem(slot);
            int limit = container.getMaxStackSize(rest);
            if (current.isEmpty()) {
                container.setItem(slot, rest.split(Math.min(limit, rest.getCount())));
                container.setChanged();
            } else if (ItemStack.isSameItemSameComponents(current, rest) && current.getCount() < limit) {
                int moved = Math.min(limit - current.getCount(), rest.getCount());
                container.setItem(slot, current.copyWithCount(current.getCount() + moved));
                rest.shrink(moved);
                container.setChanged();
            }
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    /**
     * Host: pulls up to {@code amount} items out of the block at {@code pos} through its face
     * {@code side}, from the first slot that gives any; empty when nothing may come out.
     */
    public static ItemStack extract(Level level, BlockPos pos, Direction side, int amount) {
        if (amount <= 0) {
            return ItemStack.EMPTY;
        }
        IItemHandler handler = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, side);
        if (handler != null) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                if (!handler.extractItem(slot, amount, true).isEmpty()) {
                    return handler.extractItem(slot, amount, false);
                }
            }
            return ItemStack.EMPTY;
        }
        ResourceHandler<ItemResource> resources = Capabilities.Item.BLOCK.getCapability(level, pos, side);
        if (resources != null) {
            for (int i = 0; i < resources.size(); i++) {
                ItemResource resource = resources.getResource(i);
                if (resource.isEmpty()) {
                    continue;
                }
                try (Transaction transaction = Transaction.open()) {
                    int moved = resources.extract(i, resource, amount, transaction);
                    if (moved > 0) {
                        transaction.commit();
                        return resource.toStack(moved);
                    }
                }
            }
            return ItemStack.EMPTY;
        }
        if (!(level.getBlockEntity(pos) instanceof Container container)) {
            return ItemStack.EMPTY;
        }
        for (int slot : slotsFor(container, side)) {
            ItemStack current = container.getItem(slot);
            if (current.isEmpty()
                    || container instanceof WorldlyContainer worldly && !worldly.canTakeItemThroughFace(slot, current, side)) {
                continue;
            }
            ItemStack taken = container.removeItem(slot, amount);
            if (!taken.isEmpty()) {
                container.setChanged();
                return taken;
            }
        }
        return ItemStack.EMPTY;
    }

    private static int[] slotsFor(Container container, Direction side) {
        if (container instanceof WorldlyContainer worldly) {
            return worldly.getSlotsForFace(side);
        }
        int[] all = new int[container.getContainerSize()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return all;
    }
}
