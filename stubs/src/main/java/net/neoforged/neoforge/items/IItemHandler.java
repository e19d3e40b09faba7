// Stand-in for net.neoforged.neoforge.items.IItemHandler: NeoForge's slot-based item access for pipes and hoppers.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Slot-based item access that hoppers and other mods' pipes use. */
public interface IItemHandler {

    /** The number of slots. */
    int getSlots();

    /** The stack in {@code slot}; callers must not change it. */
    ItemStack getStackInSlot(int slot);

    /** Inserts {@code stack} into {@code slot}; returns what did not fit. Changes nothing when simulating. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to {@code amount} out of {@code slot}; returns what came out. Changes nothing when simulating. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    /** The most items {@code slot} holds. */
    int getSlotLimit(int slot);

    /** Whether {@code stack} may ever go into {@code slot}. */
    boolean isItemValid(int slot, ItemStack stack);
}
