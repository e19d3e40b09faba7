/*
 * Builds the flask screen's slot layout and the client's view of the flask's progress. Both public
 * constructors lead into one private constructor. On the server it gets the flask block entity,
 * whose slots and five data values the menu shares. On the client it rebuilds tier and position
 * from the opening packet and gets a local container of the same size, which vanilla menu syncing
 * keeps filled. Slots are added flask first (soil, spore, output, then modules), then the 27
 * main-inventory and 9 hotbar slots, and quickMoveStack's index ranges depend on that order.
 */
package io.github.garnonor.oreganics.v1_21_3.menu;

import io.github.garnonor.oreganics.v1_21_3.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_3.content.Growth;
import io.github.garnonor.oreganics.v1_21_3.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_3.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_3.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_3.registry.ModTags;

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
 * The flask GUI: soil, spore and output slots on the left, module slots on
 * the right. The menu reads and writes the block entity's slot container.
 */
public class FlaskMenu extends AbstractContainerMenu {

    /**
     * Screen pixel coordinates for the slot layout; MODULE_X is the one column all module slots
     * share, with their y values coming from moduleY.
     */
    public static final int SPORE_X = 56;
    public static final int SPORE_Y = 17;
    public static final int SOIL_X = 56;
    public static final int SOIL_Y = 53;
    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 35;
    public static final int MODULE_X = 152;

    /**
     * Top of the player's 3x9 inventory grid; the hotbar sits 58 pixels lower, at 152.
     */
    public static final int INVENTORY_Y = 94;

    private final Container flask;
    private final ContainerData data;
    private final FlaskTier tier;
    private final BlockPos pos;
    /**
     * Three fixed slots plus the tier's modules; menu slot indexes below this belong to the flask,
     * the next 36 to the player.
     */
    private final int flaskSlots;

    /** Client-side constructor, reads the state from the opening packet. */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so the packet must hold the tier ordinal as a
        // VarInt followed by the block position; an ordinal outside the FlaskTier range throws
        // ArrayIndexOutOfBoundsException.
        this(containerId, inventory, FlaskTier.values()[buffer.readVarInt()],
                buffer.readBlockPos(), null);
    }

    /** Server-side constructor, binds the flask's real container and data. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos,
                      FlaskBlockEntity flask) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        this.flaskSlots = 3 + tier.moduleSlots();
        // On the client there is no block entity, so a fresh container and a five-value data
        // holder are used; the values arrive through the data slots registered at the end.
        this.flask = flask != null ? flask : new SimpleContainer(this.flaskSlots);
        this.data = flask != null ? flask.data : new SimpleContainerData(5);
        // These vanilla checks throw if the container has fewer slots than the tier needs or the
        // data holds fewer than five values.
        checkContainerSize(this.flask, flaskSlots);
        checkContainerDataCount(this.data, 5);

        // Soil slot, index 0, takes only items in the soils tag, one at a time.
        addSlot(new Slot(this.flask, 0, SOIL_X, SOIL_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ModTags.SOILS);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(this.flask, 1, SPORE_X, SPORE_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Spore slot accepts a spore only if this tier can grow its culture, and holds up
                // to Growth.SPORE_CAPACITY.
                return stack.getItem() instanceof SporeItem spore
                        && FlaskMenu.this.tier.canGrow(spore.culture());
            }

            @Override
            public int getMaxStackSize() {
                return Growth.SPORE_CAPACITY;
            }
        });
        // Output slot is take-only; nothing can be placed in it by hand or by shift-click.
        addSlot(new Slot(this.flask, 2, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // Copied into an effectively final local so each anonymous slot captures its own
            // index.
            int slotIndex = 3 + i;
            addSlot(new Slot(this.flask, slotIndex, MODULE_X, moduleY(tier, i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return FlaskBlockEntity.moduleFits(FlaskMenu.this.tier, slotIndex, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory uses player inventory indexes 9 to 35; for example row 1, column
                // 2 is index 20, drawn at x 44, y 112.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18,
                        INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar slots map to player inventory indexes 0 to 8.
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }

        // Registers the five values for syncing; the getters below read them by index 0 to 4.
        addDataSlots(this.data);
    }

    /** Screen y-coordinate for module slot {@code index} of a tier. */
    public static int moduleY(FlaskTier tier, int index) {
        // Centres the module column on the output slot at 18-pixel spacing: with three modules the
        // top slot is at 35 - 2*9 = 17, giving 17, 35 and 53; with one module it sits at 35.
        return OUTPUT_Y - (tier.moduleSlots() - 1) * 9 + index * 18;
    }

    public FlaskTier tier() {
        return tier;
    }

    public BlockPos pos() {
        return pos;
    }

    public int progressPermille() {
        // Progress in thousandths, from data index 0.
        return data.get(0);
    }

    public FlaskBlockEntity.Status status() {
        int id = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // Status is sent as an ordinal; an id outside the enum falls back to NO_SOIL instead of
        // throwing.
        return id >= 0 && id < all.length ? all[id] : FlaskBlockEntity.Status.NO_SOIL;
    }

    /** Speed multiplier. */
    public double speed() {
        // Speed travels as an integer percentage, so 150 becomes 1.5.
        return data.get(2) / 100.0;
    }

    /** Whether the growth condition is met. */
    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    /** Remaining growth time in seconds. */
    public int secondsLeft() {
        // Index 4 holds a packed time that FlaskBlockEntity.unpackTime turns into seconds.
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click handler working on the live stack, with a copy kept to compare counts;
        // vanilla repeats the call while it returns a non-empty stack of the same item, so each
        // path where nothing moved returns EMPTY to end that loop.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // With two module slots, for example: flask 0-4, main inventory 5-31, hotbar 32-40, end 41
        // exclusive.
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;

        if (index < flaskSlots) {
            // From the flask to the player, searched from the end so the hotbar fills first.
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // From the player, try the flask slot that matches the item kind; moveItemStackTo
            // still applies each slot's mayPlace, so a spore this tier cannot grow or a module
            // that does not fit is refused.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Items no flask slot accepts swap between main inventory and hotbar; a stack that
            // fits the flask but found no room stays where it is.
            if (!moved && !fitsFlask(stack)) {
                // Inventory <-> hotbar shuffle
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
        // An unchanged count means nothing moved, so stop; otherwise run the slot's take hook and
        // return the pre-move copy.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    /** Whether any flask slot would accept this stack (soil, spore or module). */
    private boolean fitsFlask(ItemStack stack) {
        // Asks each flask slot's mayPlace, so the tag and tier rules above decide; the output slot
        // always answers false.
        for (int i = 0; i < flaskSlots; i++) {
            if (slots.get(i).mayPlace(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Delegates to the flask container; on the client that is the local SimpleContainer.
        return flask.stillValid(player);
    }
}
