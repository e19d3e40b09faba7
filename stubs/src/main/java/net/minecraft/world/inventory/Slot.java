// Stand-in for net.minecraft.world.inventory.Slot: one container slot placed in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a container, shown at a position in a menu's screen. */
public class Slot {

    /** The container this slot reads and writes. */
    public final Container container;
    /** This slot's index in {@link #container}. */
    public final int index;
    /** The slot's position inside the screen image. */
    public final int x;
    /** The slot's position inside the screen image. */
    public final int y;

    /** Slot {@code slot} of {@code container}, drawn at ({@code x}, {@code y}). */
    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.index = slot;
        this.x = x;
        this.y = y;
    }

    /** Whether {@code stack} may be put here; always true unless overridden. */
    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /** Whether {@code player} may take the stack out; always true unless overridden. */
    public boolean mayPickup(Player player) {
        return true;
    }

    /** The live stack in this slot. */
    public ItemStack getItem() {
        return container.getItem(index);
    }

    /** Whether the slot holds anything. */
    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    /** Puts {@code stack} here and marks the container changed. */
    public void set(ItemStack stack) {
        container.setItem(index, stack);
        setChanged();
    }

    /** Puts {@code stack} here on a player's behalf. */
    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    /** Marks the container changed. */
    public void setChanged() {
        container.setChanged();
    }

    /** Called after {@code player} took {@code stack} out of this slot. */
    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Takes up to {@code amount} items out of this slot. */
    public ItemStack remove(int amount) {
        return container.removeItem(index, amount);
    }

    /** This slot's stack limit; the container's unless overridden. */
    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    /** This slot's limit for {@code stack}: the smaller of the slot's and the item's. */
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }
}
