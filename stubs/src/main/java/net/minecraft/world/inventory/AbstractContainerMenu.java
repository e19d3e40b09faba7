// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: the game's slot menu, with clicks and server-to-client sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * A menu: slots over containers, synced int data, and the stack the player carries on the
 * cursor. A server menu copies its contents to its paired client menu in {@link #broadcastChanges}.
 */
public abstract class AbstractContainerMenu {

    /** Every slot, in menu order. */
    public final NonNullList<Slot> slots = NonNullList.create();
    /** The id the server and client copies of this menu share. */
    public final int containerId;

    @Nullable
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private AbstractContainerMenu remote;

    /** A menu of type {@code menuType} with window id {@code containerId}. */
    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** Throws if {@code container} has fewer than {@code minSize} slots. */
    protected static void checkContainerSize(Container container, int minSize) {
        int size = container.getContainerSize();
        if (size < minSize) {
            throw new IllegalArgumentException("Container size " + size + " is smaller than expected " + minSize);
        }
    }

    /** Throws if {@code data} has fewer than {@code minSize} values. */
    protected static void checkContainerDataCount(ContainerData data, int minSize) {
        int count = data.getCount();
        if (count < minSize) {
            throw new IllegalArgumentException("Container data count " + count + " is smaller than expected " + minSize);
        }
    }

    /** Appends {@code slot} to the menu. */
    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** Registers every value of {@code data} for syncing, in order. */
    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSources.add(data);
            dataIndices.add(i);
        }
    }

    /** The slot at menu index {@code index}. */
    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Host: this menu's type, or null for a menu without one. */
    @Nullable
    public MenuType<?> getType() {
        return menuType;
    }

    /** The stack on the player's cursor. */
    public ItemStack getCarried() {
        return carried;
    }

    /** Host: sets synced data value {@code id} (in {@link #addDataSlots} order), as the client receives it. */
    public void setData(int id, int value) {
        dataSources.get(id).set(dataIndices.get(id), value);
    }

    /** Moves the stack in slot {@code index} elsewhere on a shift-click; returns what moved, or empty. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Whether {@code player} may keep this menu open. */
    public abstract boolean stillValid(Player player);

    /**
     * Moves as much of {@code stack} as fits into slots {@code startIndex} (inclusive) to
     * {@code endIndex} (exclusive): first onto equal stacks, then into the first empty slot, each
     * time only where the slot accepts the item and up to the slot's limit. Shrinks {@code stack}
     * in place; returns whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target) || !slot.mayPlace(stack)) {
                    continue;
                }
                int room = slot.getMaxStackSize(target) - target.getCount();
                if (room > 0) {
                    int amount = Math.min(room, stack.getCount());
                    target.grow(amount);
                    stack.shrink(amount);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                if (amount > 0) {
                    slot.setByPlayer(stack.split(amount));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /**
     * Host: a click on slot {@code slotIndex} with mouse {@code button} (0 left, 1 right), then a
     * sync to the client menu. A shift-click repeats {@code quickMoveStack} while it keeps moving
     * the same item; a plain click picks up, places, merges or swaps with the carried stack.
     */
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        if (slotIndex >= 0 && slotIndex < slots.size()) {
            Slot slot = slots.get(slotIndex);
            if (clickType == ClickType.QUICK_MOVE) {
                if (slot.mayPickup(player)) {
                    ItemStack moved = quickMoveStack(player, slotIndex);
                    while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                        moved = quickMoveStack(player, slotIndex);
                    }
                }
            } else {
                pickupClick(slot, button, player);
            }
        }
        broadcastChanges();
    }

    private void pickupClick(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                place(slot, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                ItemStack taken = slot.remove(amount);
                carried = taken;
                slot.onTake(player, taken);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                if (slot.mayPlace(carried)) {
                    place(slot, button == 0 ? carried.getCount() : 1);
                } else {
                    // A take-only slot: pull its stack onto the carried one as far as it fits.
                    int amount = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
                    if (amount > 0) {
                        ItemStack taken = slot.remove(amount);
                        carried.grow(taken.getCount());
                        slot.onTake(player, taken);
                    }
                }
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.setByPlayer(carried);
                carried = inSlot;
            }
        }
        slot.setChanged();
    }

    /** Puts up to {@code amount} of the carried stack into {@code slot}, within the slot's limit. */
    private void place(Slot slot, int amount) {
        ItemStack inSlot = slot.getItem();
        int room = slot.getMaxStackSize(carried) - inSlot.getCount();
        int n = Math.min(Math.min(amount, carried.getCount()), room);
        if (n <= 0) {
            return;
        }
        if (inSlot.isEmpty()) {
            slot.setByPlayer(carried.split(n));
        } else {
            inSlot.grow(n);
            carried.shrink(n);
            slot.setByPlayer(inSlot);
        }
        if (carried.isEmpty()) {
            carried = ItemStack.EMPTY;
        }
    }

    /** Host: pairs this server menu with its client copy, which {@link #broadcastChanges} updates. */
    public void setRemote(@Nullable AbstractContainerMenu clientMenu) {
        this.remote = clientMenu;
    }

    /**
     * Copies every changed slot, the carried stack and every changed data value to the paired
     * client menu. Data values travel as 16-bit shorts, as on the wire.
     */
    public void broadcastChanges() {
        if (remote == null) {
            return;
        }
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            ItemStack here = slots.get(i).getItem();
            Slot there = remote.slots.get(i);
            if (!sameStack(here, there.getItem())) {
                there.set(here.copy());
            }
        }
        if (!sameStack(carried, remote.carried)) {
            remote.carried = carried.copy();
        }
        for (int i = 0; i < dataSources.size() && i < remote.dataSources.size(); i++) {
            int value = (short) dataSources.get(i).get(dataIndices.get(i));
            if (remote.dataSources.get(i).get(remote.dataIndices.get(i)) != value) {
                remote.setData(i, value);
            }
        }
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }
}
