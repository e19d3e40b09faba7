// Stand-in for net.minecraft.world.entity.player.Inventory: a player's 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's slots: 0–8 the hotbar, 9–35 the rest. */
public class Inventory implements Container {
    public static final int SIZE = 36;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
    /** The selected hotbar slot. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Adds a stack, merging into like stacks first; returns whether all of it fit. */
    public boolean add(ItemStack stack) {
        // Merges into like stacks in slot order from 0, unlike the game, which tries the selected
        // hotbar slot and the offhand first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < SIZE && !stack.isEmpty(); slot++) {
                ItemStack current = items.get(slot);
                if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                    int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                    current.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && current.isEmpty()) {
                    items.set(slot, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
                }
            }
        }
        return stack.isEmpty();
    }

    /** Puts a stack into the inventory; what does not fit drops at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
    }

    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        if (!add(stack)) {
            player.drop(stack);
        }
    }

    /**
     * Only the 36 main slots here; the game's Inventory also counts armor and offhand, 41 in all.
     */
    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = items.get(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /**
     * Empty in this stub, unlike the game's Inventory, which counts each change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
    }
}
