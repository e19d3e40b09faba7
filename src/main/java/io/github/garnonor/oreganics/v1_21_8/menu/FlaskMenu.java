/*
 * Lays out the flask's slots and the player's inventory in one container menu, and exposes five
 * synced integers as typed readings for the screen. Both public constructors pass to the private
 * one, which works out the slot count from the tier. On the server the block entity is both the
 * container and the data source. On the client an empty SimpleContainer and SimpleContainerData of
 * the same sizes are filled in by server sync. Shift-clicks send player items to the first flask
 * slot whose filter takes them, and send flask items back to the player's inventory.
 */
package io.github.garnonor.oreganics.v1_21_8.menu;

import io.github.garnonor.oreganics.v1_21_8.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_8.content.Growth;
import io.github.garnonor.oreganics.v1_21_8.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_8.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_8.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_8.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container menu shared by all flask tiers. The menu is built from the block entity's
 * {@link FlaskTier}, so a tier with more module slots simply gets more of them laid out in
 * the module column. The same menu backs both the server side (the live {@link FlaskBlockEntity})
 * and the client side (built from the synced buffer), which keeps the slot positions identical
 * on both sides of the connection.
 */
public class FlaskMenu extends AbstractContainerMenu {

    /** Slot coordinates used by both the menu and the screen. */
    public static final int SPORE_X = 56, SPORE_Y = 17;
    public static final int SOIL_X = 56, SOIL_Y = 53;
    public static final int OUTPUT_X = 116, OUTPUT_Y = 35;
    public static final int MODULE_X = 152;
    /**
     * Top of the 3x9 main inventory grid. The hotbar sits 58 pixels below it: three 18-pixel rows
     * plus a 4-pixel gap.
     */
    public static final int INVENTORY_Y = 94;

    private final Container flask;
    private final ContainerData data;
    private final FlaskTier tier;
    private final BlockPos pos;
    /**
     * Menu indices below this value are flask slots, and the 36 player slots follow it. For
     * example, a tier with two module slots gives 5: indices 0 to 2 are fixed and 3 to 4 are
     * modules.
     */
    private final int flaskSlots;

    /** Client-side constructor, fed by the synced buffer (tier ordinal, then block position). */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the tier varint is read before the block
        // position. The buffer must hold them in that order. An ordinal outside the tier array
        // throws.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    /** Server-side constructor, backed by the live block entity. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos, FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        this.flaskSlots = 3 + tier.moduleSlots();
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        this.data = entity != null ? entity.data : new SimpleContainerData(5);
        checkContainerSize(flask, flaskSlots);
        // Both checks throw if the container holds fewer than flaskSlots stacks or the data holds
        // fewer than five values.
        checkContainerDataCount(data, 5);

        /* Block entity slots: soil, spore, output, then modules. */
        addSlot(new Slot(flask, 0, SOIL_X, SOIL_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(ModTags.SOILS); }
            @Override public int getMaxStackSize() { return 1; }
        });
        addSlot(new Slot(flask, 1, SPORE_X, SPORE_Y) {
            @Override public boolean mayPlace(ItemStack stack) {
                /* Only accept spores this tier can actually grow. */
                return stack.getItem() instanceof SporeItem spore && FlaskMenu.this.tier.canGrow(spore.culture());
            }
            // The spore limit comes from Growth.SPORE_CAPACITY, not from the item's own stack
            // size.
            @Override public int getMaxStackSize() { return Growth.SPORE_CAPACITY; }
        });
        addSlot(new Slot(flask, 2, OUTPUT_X, OUTPUT_Y) {
            // Players can take from the output but never insert into it. That includes
            // shift-clicks, because fitsFlask asks this slot too.
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // Captured on each pass so that each anonymous slot checks its own index against the
            // tier's module rules.
            final int slotIndex = 3 + i;
            addSlot(new Slot(flask, slotIndex, MODULE_X, moduleY(tier, i)) {
                @Override public boolean mayPlace(ItemStack stack) {
                    return FlaskBlockEntity.moduleFits(FlaskMenu.this.tier, slotIndex, stack);
                }
                @Override public int getMaxStackSize() { return 1; }
            });
        }

        /* Player inventory. */
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main grid and 0 to 8 are the hotbar, so the
                // menu order is flask slots, main grid, hotbar.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }
        // Registers the five values for server-to-client sync. On the client they arrive in the
        // SimpleContainerData.
        addDataSlots(data);
    }

    /** Module slots form a column centred vertically on the output row. */
    public static int moduleY(FlaskTier tier, int index) {
        // With three module slots the column starts at 35 - 18 = 17, giving rows at 17, 35 and 53.
        // A single slot sits at 35, level with the output.
        return OUTPUT_Y - (tier.moduleSlots() - 1) * 9 + index * 18;
    }

    public FlaskTier tier() {
        return tier;
    }

    public BlockPos pos() {
        return pos;
    }

    public int progressPermille() {
        // Returns raw value 0 unchanged.
        return data.get(0);
    }

    public FlaskBlockEntity.Status status() {
        int i = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // Status is synced as an ordinal. Any out-of-range value falls back to NO_SOIL instead of
        // throwing.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // Speed is stored in hundredths, so 150 reads as 1.5.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        // Any non-zero value counts as met.
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        // Value 4 holds time in FlaskBlockEntity's packed form and must be decoded with its
        // matching unpack.
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // moveItemStackTo mutates stack in place, so original keeps the count from before the move
        // for the comparison and the return value.
        ItemStack original = stack.copy();

        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        // With 5 flask slots, menu indices 5 to 31 are the main grid and 32 to 40 are the hotbar.
        int end = flaskSlots + 36;

        if (index < flaskSlots) {
            // Flask items go to the player's slots, filled in reverse so the hotbar is tried
            // first.
            if (!this.moveItemStackTo(stack, invStart, end, true)) return ItemStack.EMPTY;
        } else {
            boolean moved = false;
            // Targets are tried in the order soil, spore, modules, and output slot 2 is skipped.
            // moveItemStackTo checks mayPlace before filling an empty slot, so a spore the tier
            // can't grow is not placed.
            if (stack.is(ModTags.SOILS)) {
                moved = this.moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = this.moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = this.moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Items that some flask slot would accept are not moved between grid and hotbar.
            // Shift-clicking one while its flask slot is full does nothing, while other items swap
            // between the main grid and the hotbar.
            if (!moved && !fitsFlask(stack)) {
                moved = (index < hotbarStart)
                        ? this.moveItemStackTo(stack, hotbarStart, end, false)
                        : this.moveItemStackTo(stack, invStart, hotbarStart, false);
            }
            if (!moved) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            // An emptied source slot is cleared through setByPlayer. A partly moved stack only
            // marks the slot changed.
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning empty when the count did not change tells the caller that nothing moved.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    private boolean fitsFlask(ItemStack stack) {
        for (int i = 0; i < flaskSlots; i++) {
            // Asks each flask slot's own filter, including the output slot, which always refuses.
            if (this.slots.get(i).mayPlace(stack)) return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Delegates to the container: the block entity on the server, a SimpleContainer on the
        // client.
        return flask.stillValid(player);
    }
}
