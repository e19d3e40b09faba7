/*
 * Builds the container menu for a flask: soil, spore and output slots, then one module slot per
 * module of the tier, then 27 inventory and 9 hotbar slots. On the server the menu wraps the block
 * entity and its five data values. On the client it reads the tier and position from the buffer
 * and works on an empty SimpleContainer and SimpleContainerData, which addDataSlots fills from the
 * server. The accessors turn those five values into progress, status, speed, condition and time
 * left. quickMoveStack routes shift-clicks by slot index ranges, and those ranges come from the
 * order of the addSlot calls.
 */
package io.github.garnonor.oreganics.v1_21_1.menu;

import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_1.content.Growth;
import io.github.garnonor.oreganics.v1_21_1.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_1.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_1.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_1.registry.ModTags;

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
 * Menu over the flask's container: soil, spore and output slots, one slot per module of the tier,
 * followed by the player inventory and hotbar.
 */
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

    /** Client side: built from the synced tier and position; data and container are local stubs. */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the tier ordinal is read before the position,
        // and the opening side must write them in that order.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    /** Server side: backed by the block entity. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos,
                      FlaskBlockEntity flask) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        // Indices 0 to 2 are fixed (soil, spore, output) and modules start at 3; a tier with two
        // module slots gives five flask slots, so the player inventory starts at menu slot 5.
        this.flaskSlots = 3 + tier.moduleSlots();
        this.flask = flask != null ? flask : new SimpleContainer(flaskSlots);
        this.data = flask != null ? flask.data : new SimpleContainerData(5);
        // Throws if the container has fewer than flaskSlots slots or the data has fewer than five
        // values, so the two sides can't disagree on the layout.
        checkContainerSize(this.flask, flaskSlots);
        checkContainerDataCount(this.data, 5);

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
                // A spore is accepted only if this tier can grow its culture, and up to
                // Growth.SPORE_CAPACITY of it stacks here.
                return stack.getItem() instanceof SporeItem spore && FlaskMenu.this.tier.canGrow(spore.culture());
            }

            @Override
            public int getMaxStackSize() {
                return Growth.SPORE_CAPACITY;
            }
        });
        addSlot(new Slot(this.flask, 2, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // The output slot takes nothing from the player; items only leave it.
                return false;
            }
        });
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // slotIndex is a fresh local each pass, so each anonymous slot checks moduleFits
            // against its own index.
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
                // Inventory indices 9 to 35 are the three main rows, 18 px apart; the hotbar
                // (indices 0 to 8) sits 58 px below INVENTORY_Y.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }

        addDataSlots(data);
    }

    /** Module slots are centred vertically on the output slot's row. */
    public static int moduleY(FlaskTier tier, int index) {
        // For three modules the first y is 35 - 18 = 17, giving 17, 35 and 53; for two it is 26,
        // giving 26 and 44, whose midpoint is 35.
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
        // Any value outside the enum's range falls back to NO_SOIL instead of throwing.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // Speed is synced in hundredths, so 150 reads as 1.5.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        // Any non-zero value counts as met.
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        // The value is packed by FlaskBlockEntity and decoded by its unpackTime.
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

        // Menu slots run flask [0, flaskSlots), inventory [flaskSlots, +27) and hotbar [+27, +36).
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;

        if (index < flaskSlots) {
            // From the flask: everything goes to the player inventory, hotbar first.
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // Soil, then spore, then module slots are tried in turn. An empty target slot takes
            // the stack only if mayPlace allows it, so a spore this tier can't grow goes nowhere
            // here.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // A stack that some flask slot would accept, but couldn't take because the slot is
            // full, is left where it is rather than shuffled between inventory and hotbar.
            if (!moved && !fitsFlask(stack)) {
                // Items no flask slot accepts move between the inventory and the hotbar.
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
        // Nothing moved; returning empty also ends the caller's repeated quick-move.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        // Lets the source slot react to the removal, as when taking from the output slot.
        slot.onTake(player, stack);
        return original;
    }

    /**
     * Asks each flask slot's mayPlace only, ignoring whether the slot already holds something.
     */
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
        return flask.stillValid(player);
    }
}
