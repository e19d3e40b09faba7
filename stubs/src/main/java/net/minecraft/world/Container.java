// Stand-in for net.minecraft.world.Container: the game's fixed-size item inventory, with NeoForge's ContainerExtension hook.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A fixed number of item slots, read and written by index. */
public interface Container extends Clearable {

    /** The number of slots. */
    int getContainerSize();

    /** Whether every slot is empty. */
    boolean isEmpty();

    /** The live stack in {@code slot}. */
    ItemStack getItem(int slot);

    /** Takes up to {@code amount} items out of {@code slot} and marks the container changed. */
    ItemStack removeItem(int slot, int amount);

    /** Takes the whole stack out of {@code slot} without any change handling. */
    ItemStack removeItemNoUpdate(int slot);

    /** Puts {@code stack} into {@code slot}. */
    void setItem(int slot, ItemStack stack);

    /**
     * NeoForge's transfer hook: writes a stack from inside a transfer transaction. The base just
     * calls {@link #setItem(int, ItemStack)}.
     */
    default void setItem(int slot, ItemStack stack, boolean insideTransaction) {
        setItem(slot, stack);
    }

    /** The container's own stack limit; 99 unless overridden. */
    default int getMaxStackSize() {
        return 99;
    }

    /** The stack limit for {@code stack}: the smaller of the container's and the item's. */
    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Marks the contents as changed. */
    void setChanged();

    /** Whether {@code player} may still use this container. */
    boolean stillValid(Player player);

    /** Whether {@code stack} may go into {@code slot}; always true unless overridden. */
    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    /**
     * Whether a block entity container is still usable by {@code player}: it must still be the
     * block entity at its position, in the player's level.
     */
    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        Level level = blockEntity.getLevel();
        return level != null
                && !blockEntity.isRemoved()
                && level.getBlockEntity(blockEntity.getBlockPos()) == blockEntity
                && player.level() == level;
    }
}
