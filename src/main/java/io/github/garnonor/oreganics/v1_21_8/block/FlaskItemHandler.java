/*
 * Exposes the flask's three slots to automation, reading and writing straight through to the block
 * entity. Insertion reaches only the input slots, after the block entity's placement check and a
 * per-slot cap. Extraction works only on the output slot. Simulated calls compute the same result
 * without changing the flask.
 */
package io.github.garnonor.oreganics.v1_21_8.block;

import io.github.garnonor.oreganics.v1_21_8.content.Growth;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** Автоматизация: почву и спору можно класть, урожай из выходного слота — только забирать. */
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
        // Returning the stack unchanged tells the caller that nothing was accepted.
        if (stack.isEmpty() || slot == FlaskBlockEntity.SLOT_OUTPUT || slot < 0 || slot >= getSlots()) {
            return stack;
        }
        if (!flask.canPlaceItem(slot, stack)) {
            return stack;
        }

        ItemStack current = flask.getItem(slot);
        int limit = getSlotLimit(slot);
        int space = limit - current.getCount();
        if (space <= 0) {
            return stack;
        }

        // For example, an empty soil slot with limit 1 and an incoming stack of 5 gives space 1
        // and moved 1. The slot then holds one item and a stack of 4 is returned.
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
        // A simulated call returns a copy and leaves the slot untouched; otherwise removeItem
        // takes n items out of the flask.
        return simulate ? current.copyWithCount(n) : flask.removeItem(slot, n);
    }

    @Override
    public int getSlotLimit(int slot) {
        // The output slot and any index other than soil or spore get the default cap of 64.
        return switch (slot) {
            case FlaskBlockEntity.SLOT_SOIL -> 1;
            case FlaskBlockEntity.SLOT_SPORE -> Growth.SPORE_CAPACITY;
            default -> 64;
        };
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot != FlaskBlockEntity.SLOT_OUTPUT && flask.canPlaceItem(slot, stack);
    }
}
