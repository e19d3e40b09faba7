// Stand-in for net.neoforged.neoforge.transfer.item.ItemResource: an item kind, without a count, as the transfer API moves it.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;

/** An item kind without a count; two resources are equal when their stacks are the same item with the same components. */
public final class ItemResource {

    /** No item. */
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    /** The kind of {@code stack}. */
    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    /** Whether this is no item. */
    public boolean isEmpty() {
        return prototype.isEmpty();
    }

    /** Whether {@code stack} is of this kind. */
    public boolean matches(ItemStack stack) {
        return isEmpty() ? stack.isEmpty() : !stack.isEmpty() && ItemStack.isSameItemSameComponents(prototype, stack);
    }

    /** A new stack of {@code count} items of this kind. */
    public ItemStack toStack(int count) {
        return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && other.matches(prototype);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : prototype.getItem().hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "ItemResource[empty]" : "ItemResource[" + prototype.getItem() + "]";
    }
}
