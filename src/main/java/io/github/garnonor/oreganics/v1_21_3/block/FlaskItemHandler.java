/*
 * Exposes a flask block entity's three slots to automation through NeoForge's item handler
 * interface. Inserts go only into non-output slots whose stack the flask accepts, capped by
 * per-slot limits, while extraction works only on the output slot. Every read and write goes
 * straight to the flask's own getItem, setItem and removeItem.
 */
package io.github.garnonor.oreganics.v1_21_3.block;

import io.github.garnonor.oreganics.v1_21_3.content.Growth;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** Automation access to a flask, honoring slot rules (slot 2 is output-only). */
public class FlaskItemHandler implements IItemHandler {

    private final FlaskBlockEntity flask;

    public FlaskItemHandler(FlaskBlockEntity flask) {
        this.flask = flask;
    }

    @Override
    public int getSlots() {
        return 3;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return flask.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Empty stacks, the output slot and out-of-range indexes reject the whole stack unchanged.
        if (stack.isEmpty() || slot == FlaskBlockEntity.SLOT_OUTPUT || slot < 0 || slot >= getSlots()) {
            return stack;
        }
        if (!flask.canPlaceItem(slot, stack)) {
            return stack;
        }
        ItemStack current = flask.getItem(slot);
        int space = getSlotLimit(slot) - current.getCount();
        if (space <= 0) {
            return stack;
        }
        // Example: the soil slot is empty, so its limit of 1 gives a space of 1; inserting 5 moves
        // 1 and returns a remainder of 4.
        int moved = Math.min(space, stack.getCount());
        if (!simulate) {
            flask.setItem(slot, stack.copyWithCount(current.getCount() + moved));
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot != FlaskBlockEntity.SLOT_OUTPUT || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack current = flask.getItem(slot);
        if (current.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int n = Math.min(amount, current.getCount());
        // A simulated extraction returns a sized copy and leaves the flask untouched.
        return simulate ? current.copyWithCount(n) : flask.removeItem(slot, n);
    }

    @Override
    public int getSlotLimit(int slot) {
        return switch (slot) {
            case FlaskBlockEntity.SLOT_SOIL -> 1;
            case FlaskBlockEntity.SLOT_SPORE -> Growth.SPORE_CAPACITY;
            // The output slot and any other index fall back to 64.
            default -> 64;
        };
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot != FlaskBlockEntity.SLOT_OUTPUT && flask.canPlaceItem(slot, stack);
    }
}
