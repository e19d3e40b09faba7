/*
 * Builds the flask screen's slot list and reads the flask's synced values for display. Either the
 * live block entity or, on the client, an empty container of the same size serves as storage. The
 * five ContainerData values keep client numbers current. Menu slot indices run flask slots first
 * (0 soil, 1 spore, 2 output, 3 and up modules), then 27 inventory slots, then 9 hotbar slots.
 * quickMoveStack and fitsFlask depend on that order.
 */
package io.github.garnonor.oreganics.v1_21_4.menu;

import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_4.content.Growth;
import io.github.garnonor.oreganics.v1_21_4.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_4.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_4.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_4.registry.ModTags;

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
 * The flask screen container. The layout is the same for every flask tier:
 *
 * <pre>
 *   [spore] (56,17)    [program modules, tier-sized] (152)
 *   [soil]  (56,53)                  [output] (116,35)
 * </pre>
 *
 * Backed either by the live block entity or, when opened from the network
 * buffer, by a simple placeholder container and synced container data.
 */
public class FlaskMenu extends AbstractContainerMenu {

    /**
     * Screen pixel positions of the slots, shared by every tier; moduleY derives each module
     * slot's y from OUTPUT_Y.
     */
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
    /**
     * Count of flask-side slots: soil, spore and output plus one per module slot, so menu indices
     * below this value belong to the flask.
     */
    private final int flaskSlots;

    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Reads the tier ordinal first and then the position, so the opening side must write them
        // into the buffer in that same order.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos, FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        // With two module slots this is 5, which checkContainerSize below compares against the
        // backing container's size.
        this.flaskSlots = 3 + tier.moduleSlots();
        // Without a block entity (opened from the network buffer) the values
        // arrive through the synced container data.
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        // Five values: progress in permille, status ordinal, speed in hundredths, condition flag
        // and packed remaining time, read by the accessors below.
        this.data = entity != null ? entity.data : new SimpleContainerData(5);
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
                // The tier decides which cultures it accepts, so a spore may be refused in one
                // flask tier and accepted in another.
                return stack.getItem() instanceof SporeItem spore && tier.canGrow(spore.culture());
            }

            @Override
            public int getMaxStackSize() {
                return Growth.SPORE_CAPACITY;
            }
        });
        addSlot(new Slot(flask, 2, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // Module slots map container index 3 + i to menu index 3 + i, so both index spaces line up
        // for the whole flask section.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            final int slotIndex = 3 + i;
            addSlot(new Slot(flask, slotIndex, MODULE_X, moduleY(tier, i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // slotIndex is captured per slot so moduleFits can apply rules tied to a slot
                    // position.
                    return FlaskBlockEntity.moduleFits(FlaskMenu.this.tier, slotIndex, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // Player inventory + hotbar, like a regular furnace screen.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }

        // Registers the five values for syncing, which is how the client-side SimpleContainerData
        // gets filled.
        addDataSlots(data);
    }

    /** Screen y of program module slot {@code index}, independent of {@code this.tier}. */
    public static int moduleY(FlaskTier tier, int index) {
        // Centres the module column on the output row: with 3 slots the y values are 35 - 18 = 17,
        // then 35 and 53; a single slot sits at 35.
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
        int ordinal = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // An ordinal outside the enum range falls back to NO_SOIL, so the screen never fails on a
        // bad value.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : FlaskBlockEntity.Status.NO_SOIL;
    }

    /** Speed multiplier, synced in hundredths. */
    public double speed() {
        // A synced 150 becomes 1.5.
        return data.get(2) / 100d;
    }

    /** Whether the flask's condition is currently met. */
    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    /** Seconds left until the current craft finishes. */
    public int secondsLeft() {
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // With flaskSlots = 5: inventory covers 5 to 31, the hotbar 32 to 40, and end is 41
        // (exclusive).
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;
        if (index < flaskSlots) {
            // From the flask (the output slot included) to the player, hotbar first.
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player inventory -> the matching flask slot.
            boolean moved = false;
            // moveItemStackTo honours each slot's mayPlace and stack limit, so soil moves one at a
            // time and a spore the tier can't grow stays put.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Anything else: main inventory <-> hotbar shuffle.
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
        // An empty return tells the caller to stop repeating the shift-click when nothing moved.
        if (stack.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return copy;
    }

    private boolean fitsFlask(ItemStack stack) {
        // The output slot never accepts items, so only the input and module slots can make this
        // true.
        for (int i = 0; i < flaskSlots; i++) {
            if (slots.get(i).mayPlace(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client the backing SimpleContainer answers; on the server the block entity
        // decides.
        return flask.stillValid(player);
    }
}
