// Stand-in for net.minecraft.world.ContainerHelper: the game's helpers for lists of stacks, and their saving.
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Helpers for a container's list of stacks. Saving writes the non-empty slots under
 * {@code "Items"} as {@code {Slot, id, count}} entries; loading fills only the slots it finds.
 */
public final class ContainerHelper {

    private ContainerHelper() {
    }

    /** Splits up to {@code amount} items off the stack in {@code slot}; empty when there is none. */
    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount)
                : ItemStack.EMPTY;
    }

    /** Takes the whole stack out of {@code slot}, leaving it empty. */
    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty stacks of {@code items} into {@code tag}; returns {@code tag}. */
    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putInt("Slot", slot);
                entry.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                entry.putInt("count", stack.getCount());
                list.add(entry);
            }
        }
        tag.put("Items", list);
        return tag;
    }

    /** Fills the slots of {@code items} that {@code tag} holds; other slots are left as they are. */
    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        if (!(tag.get("Items") instanceof ListTag list)) {
            return;
        }
        for (Tag element : list) {
            if (element instanceof CompoundTag entry) {
                int slot = entry.getInt("Slot");
                Item item = BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(entry.getString("id")));
                if (slot >= 0 && slot < items.size() && item != null) {
                    items.set(slot, new ItemStack(item, entry.getInt("count")));
                }
            }
        }
    }

    /** Writes the non-empty stacks of {@code items} into {@code output}. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        saveAllItems(output.tag(), items, HolderLookup.Provider.EMPTY);
    }

    /** Fills the slots of {@code items} that {@code input} holds. */
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        loadAllItems(input.tag(), items, HolderLookup.Provider.EMPTY);
    }
}
