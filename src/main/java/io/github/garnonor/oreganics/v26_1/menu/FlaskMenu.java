/*
 * Implements the flask's container menu. On the server it wraps the flask block entity and its
 * five synced data values; on the client it is built from a buffer holding the tier and position,
 * with a blank container and data that syncing fills in. Slots are ordered soil 0, spore 1, output
 * 2, then the tier's module slots, then 27 inventory slots and 9 hotbar slots, and quickMoveStack
 * relies on this order. The accessor methods decode the data values for display.
 */
package io.github.garnonor.oreganics.v26_1.menu;

import io.github.garnonor.oreganics.v26_1.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_1.content.FlaskTier;
import io.github.garnonor.oreganics.v26_1.content.Growth;
import io.github.garnonor.oreganics.v26_1.item.ModuleItem;
import io.github.garnonor.oreganics.v26_1.item.SporeItem;
import io.github.garnonor.oreganics.v26_1.registry.ModMenus;
import io.github.garnonor.oreganics.v26_1.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FlaskMenu extends AbstractContainerMenu {

    public static final int SPORE_X = 56;
    public static final int SPORE_Y = 17;
    public static final int SOIL_X = 56;
    public static final int SOIL_Y = 53;
    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 35;
    public static final int MODULE_X = 152;
    public static final int INVENTORY_Y = 94;

    private final Container flask;
    private final ContainerData data;
    private final FlaskTier tier;
    private final BlockPos pos;
    private final int flaskSlots;

    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Reads the tier ordinal first and then the position, so the writer must send them in that
        // order; an ordinal outside 0..2 makes the array index throw.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos, FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        // soil, spore and output slots, then the module slots
        this.flaskSlots = 3 + tier.moduleSlots();
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        this.data = entity != null ? entity.data : new SimpleContainerData(5);

        // These checks throw if the container or data is smaller than the layout below expects.
        checkContainerSize(flask, flaskSlots);
        checkContainerDataCount(data, 5);

        addSlot(new Slot(flask, 0, SOIL_X, SOIL_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Takes only items in the soils tag, one at a time.
                return stack.is(ModTags.SOILS);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        addSlot(new Slot(flask, 1, SPORE_X, SPORE_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Takes only spores whose culture this tier can grow, stacked up to SPORE_CAPACITY
                // (16).
                return stack.getItem() instanceof SporeItem spore
                        && tier.canGrow(spore.culture());
            }

            @Override
            public int getMaxStackSize() {
                return Growth.SPORE_CAPACITY;
            }
        });

        addSlot(new Slot(flask, 2, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // The output slot only lets items be taken out.
                return false;
            }
        });

        for (int i = 0; i < tier.moduleSlots(); i++) {
            int slotIndex = 3 + i;
            addSlot(new Slot(flask, slotIndex, MODULE_X, moduleY(tier, i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Passes the container slot index so the block entity can check the stack
                    // against the module expected in that exact position.
                    return FlaskBlockEntity.moduleFits(tier, slotIndex, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indexes 9..35, laid out in three rows 18 pixels apart starting at
                // x 8.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar uses inventory indexes 0..8 and sits on its own row at y 152.
            addSlot(new Slot(inventory, col, 8 + col * 18, 152));
        }

        addDataSlots(data);
    }

    /**
     * Y position of a module slot: the column of module slots is centred vertically on y = 35.
     */
    public static int moduleY(FlaskTier tier, int index) {
        // Starts half the column's height above OUTPUT_Y: with 3 slots, start = 35 - 18 = 17,
        // giving y 17, 35, 53; with 4 slots, start = 35 - 27 = 8, giving 8, 26, 44, 62.
        int start = OUTPUT_Y - (tier.moduleSlots() - 1) * 9;
        return start + index * 18;
    }

    public FlaskTier tier() {
        return tier;
    }

    public BlockPos pos() {
        return pos;
    }

    public int progressPermille() {
        return data.get(0);
    }

    public FlaskBlockEntity.Status status() {
        int i = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // Any index outside the Status values falls back to NO_SOIL instead of throwing.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // Speed is sent in hundredths, so 125 reads back as 1.25.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        // Data index 4 holds a packed time that FlaskBlockEntity.unpackTime turns back into
        // seconds.
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // For BASIC (6 flask slots), inventory is 6..32, hotbar is 33..41 and end is 42.
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;

        if (index < flaskSlots) {
            // Moves a flask stack into the player slots, filling from the end so the hotbar is
            // tried first.
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // Tries soil, then spore, then module slots; each attempt leaves the stack unchanged
            // when it fails, so the next one can still run.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Only items that no flask slot would accept move between main inventory and hotbar;
            // an accepted item whose flask slot is full stays where it is.
            if (!moved && !fitsFlask(stack)) {
                moved = index < hotbarStart
                        ? moveItemStackTo(stack, hotbarStart, end, false)
                        : moveItemStackTo(stack, invStart, hotbarStart, false);
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }

        // An emptied slot is cleared through setByPlayer; a partly moved stack only marks the slot
        // changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // Returning EMPTY when nothing moved ends the caller's repeated shift-click loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    /** Whether any flask slot would accept this stack. */
    private boolean fitsFlask(ItemStack stack) {
        for (int i = 0; i < flaskSlots; i++) {
            if (slots.get(i).mayPlace(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client this asks the placeholder SimpleContainer; on the server it asks the block
        // entity.
        return flask.stillValid(player);
    }
}
