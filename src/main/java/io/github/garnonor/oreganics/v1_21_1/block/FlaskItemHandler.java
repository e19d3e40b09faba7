/*
 * Adapts a flask block entity to NeoForge's IItemHandler, so automation works directly on the
 * flask's own slots. Inserts pass the flask's canPlaceItem check and this handler's per-slot
 * limits, and extraction is allowed only from the output slot.
 */
package io.github.garnonor.oreganics.v1_21_1.block;

import io.github.garnonor.oreganics.v1_21_1.content.Growth;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Side view of a flask's inventory for hoppers and pipes: soil and spore go in,
 * the output slot is extract-only, module slots are not exposed.
 */
public class FlaskItemHandler implements IItemHandler {
    private final FlaskBlockEntity flask;

    public FlaskItemHandler(FlaskBlockEntity flask) {
        this.flask = flask;
    }

    @Override
    public int getSlots() {
        // insertItem rejects any slot index outside 0 to 2.
        return 3;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return flask.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Returning the original stack tells the caller nothing was accepted.
        if (stack.isEmpty() || slot == FlaskBlockEntity.SLOT_OUTPUT || slot < 0 || slot >= getSlots()
                || !flask.canPlaceItem(slot, stack)) {
            return stack;
        }
        ItemStack current = flask.getItem(slot);
        // Space comes from this handler's limit, not the item's max stack size: with limit 64 and
        // 60 held, inserting 10 moves 4 and returns 6.
        int space = getSlotLimit(slot) - current.getCount();
        if (space <= 0) {
            return stack;
        }
        int moved = Math.min(space, stack.getCount());
        if (!simulate) {
            // The slot gets a copy of the incoming stack, sized to the new total.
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
        // Simulation returns a copy and leaves the flask unchanged.
        return simulate ? current.copyWithCount(n) : flask.removeItem(slot, n);
    }

    @Override
    public int getSlotLimit(int slot) {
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
