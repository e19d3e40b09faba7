/*
 * Builds the flask's container menu: soil, spore and output slots, a column of module slots sized
 * by the flask tier, then the player's 27 inventory and 9 hotbar slots. On the server the slots
 * and five synced ints come from the block entity itself; on the client a local SimpleContainer
 * and SimpleContainerData of the same sizes are filled by menu syncing. The accessors decode those
 * ints for the screen, and quickMoveStack routes shift-clicks through the same mayPlace rules the
 * slots enforce.
 */
package io.github.garnonor.oreganics.v26_3.menu;

import io.github.garnonor.oreganics.v26_3.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_3.content.FlaskTier;
import io.github.garnonor.oreganics.v26_3.content.Growth;
import io.github.garnonor.oreganics.v26_3.item.ModuleItem;
import io.github.garnonor.oreganics.v26_3.item.SporeItem;
import io.github.garnonor.oreganics.v26_3.registry.ModMenus;
import io.github.garnonor.oreganics.v26_3.registry.ModTags;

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
 * Owns the flask slot layout. The slot positions are public static constants.
 */
public class FlaskMenu extends AbstractContainerMenu {
    /** Spore slot — same spot on every tier. */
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

    /** Client side: built from the menu-open payload. */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The tier ordinal is read before the position, so the opening payload must be written in
        // that order; an ordinal outside FlaskTier's range throws here.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    /** Server side: bound to the real block entity so the slots are its own. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos, FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        // Slots 0 to 2 are soil, spore and output, and modules start at index 3, so a basic flask
        // has 6 flask slots and thermal or crystal flasks have 7.
        this.flaskSlots = 3 + tier.moduleSlots();
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        this.data = entity != null ? entity.data : new SimpleContainerData(5);

        // Both checks throw if the server-side block entity offers fewer slots or data values than
        // this layout reads.
        checkContainerSize(flask, flaskSlots);
        checkContainerDataCount(data, 5);

        addSlot(new Slot(flask, 0, SOIL_X, SOIL_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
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
                // A spore is accepted only if this tier can grow its culture, so a basic flask
                // (level 1) refuses an iron spore (tier 2).
                return stack.getItem() instanceof SporeItem spore && FlaskMenu.this.tier.canGrow(spore.culture());
            }

            @Override
            public int getMaxStackSize() {
                return Growth.SPORE_CAPACITY;
            }
        });
        addSlot(new Slot(flask, 2, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Output is take-only; the block entity fills it.
                return false;
            }
        });

        for (int i = 0; i < tier.moduleSlots(); i++) {
            final int slotIndex = 3 + i;
            addSlot(new Slot(flask, slotIndex, MODULE_X, moduleY(tier, i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Whether a module fits is decided per slot index by the block entity, not
                    // just by tier.
                    return FlaskBlockEntity.moduleFits(FlaskMenu.this.tier, slotIndex, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // Player slots follow the flask slots in menu order: main inventory indices 9 to 35 first,
        // then hotbar 0 to 8, which quickMoveStack's ranges depend on.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 152));
        }

        addDataSlots(data);
    }

    /** The on-screen y of module slot {@code index}; the column is vertically centred. */
    public static int moduleY(FlaskTier tier, int index) {
        // Each slot sits 18 pixels apart and the column is centred on OUTPUT_Y; with 4 modules the
        // first y is 35 - 27 = 8, giving 8, 26, 44 and 62, whose midpoint is 35.
        return OUTPUT_Y - (tier.moduleSlots() - 1) * 9 + index * 18;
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
        // A status ordinal outside the enum falls back to NO_SOIL instead of throwing.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // Speed travels as hundredths, so a synced 125 reads as 1.25.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        // Data slot 4 holds a packed time that only FlaskBlockEntity knows how to unpack.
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
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;

        // Items leaving the flask go to the player slots, filled from the hotbar end first.
        if (index < flaskSlots) {
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // Soil, spore and module slots are tried in that order, each only for the matching
            // kind of item.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Only items no flask slot would accept are shuffled between main inventory and
            // hotbar; an accepted item that found no room stays put.
            if (!moved && !fitsFlask(stack)) {
                moved = index < hotbarStart
                        ? moveItemStackTo(stack, hotbarStart, end, false)
                        : moveItemStackTo(stack, invStart, hotbarStart, false);
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved tells the caller to stop repeating the shift-click.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    private boolean fitsFlask(ItemStack stack) {
        // The output slot is included but never accepts anything, so in effect this checks soil,
        // spore and module slots.
        for (int i = 0; i < flaskSlots; i++) {
            if (slots.get(i).mayPlace(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client this asks the local SimpleContainer; on the server it asks the block
        // entity.
        return flask.stillValid(player);
    }
}
