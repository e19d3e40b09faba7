/*
 * Wraps a flask block entity as a three-slot item handler, reading slots, placement checks and
 * writes straight through to it. Inserts fill the soil and spore slots up to a per-slot limit and
 * hand back whatever does not fit; extracts draw only from the output slot, and simulated calls
 * return the same results without changing the flask.
 */
package io.github.garnonor.oreganics.v1_21_5.block;

import io.github.garnonor.oreganics.v1_21_5.content.Growth;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Exposes the flask's soil (0), spore (1) and output (2) slots to NeoForge's item-capability
 * system, so hoppers and pipes can drive the flask (module slots aren't exposed): insert into
 * soil + spore, extract only from output.
 */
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
        if (stack.isEmpty() || slot == FlaskBlockEntity.SLOT_OUTPUT) return stack;
        // Indices outside 0..2 and items the flask itself refuses are bounced back whole.
        if (slot < 0 || slot >= getSlots() || !flask.canPlaceItem(slot, stack)) return stack;
        ItemStack existing = flask.getItem(slot);
        int space = getSlotLimit(slot) - existing.getCount();
        // A full slot, such as soil already holding its single item, gives space 0 and returns the
        // stack untouched.
        if (space <= 0) return stack;
        int moved = Math.min(space, stack.getCount());
        // The slot is overwritten with a copy of the incoming stack sized to the new total.
        if (!simulate) flask.setItem(slot, stack.copyWithCount(existing.getCount() + moved));
        // Example: inserting 10 with space 3 moves 3 and returns a copy holding the other 7.
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot != FlaskBlockEntity.SLOT_OUTPUT || amount <= 0) return ItemStack.EMPTY; // only the clump-output slot comes out
        ItemStack existing = flask.getItem(slot);
        if (existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, existing.getCount());
        // Simulation returns a copy and leaves the slot alone; otherwise the flask removes the
        // items.
        return simulate ? existing.copyWithCount(taken) : flask.removeItem(slot, taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return switch (slot) {
            case FlaskBlockEntity.SLOT_SOIL -> 1; // soil
            case FlaskBlockEntity.SLOT_SPORE -> Growth.SPORE_CAPACITY; // spore
            // Covers the output slot and any other index.
            default -> 64; // output
        };
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot != FlaskBlockEntity.SLOT_OUTPUT && flask.canPlaceItem(slot, stack);
    }
}
