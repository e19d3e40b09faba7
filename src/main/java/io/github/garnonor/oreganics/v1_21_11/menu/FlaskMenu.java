/*
 * Builds the container screen for a flask block: a soil slot, a spore slot, an output slot and a
 * column of tier-dependent module slots, followed by the player's 27 main-inventory slots and 9
 * hotbar slots. On the server the block entity itself is the container and its ContainerData is
 * shared, so the five progress values reach the client through addDataSlots. On the client the
 * tier and position come from the opening packet, and a blank SimpleContainer and
 * SimpleContainerData are filled by sync. Shift-click routing in quickMoveStack depends on this
 * exact slot order.
 */
package io.github.garnonor.oreganics.v1_21_11.menu;

import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_11.content.Growth;
import io.github.garnonor.oreganics.v1_21_11.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_11.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_11.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_11.registry.ModTags;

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

public class FlaskMenu extends AbstractContainerMenu {

    /**
     * Pixel positions of the slots inside the screen texture.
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
     * Number of flask-side menu slots, which come first in the slot list. They are 3 fixed slots
     * plus one per module, so a tier with 2 module slots gives 5 and the player inventory starts
     * at menu index 5.
     */
    private final int flaskSlots;

    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Reads the tier ordinal and then the block position, so the opening packet must write
        // them in that order. A null entity selects the client-side placeholder storage.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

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

        // Rejects a container or data holder that is smaller than the slot and value counts the
        // menu indexes into.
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
                // The slot check also asks the tier whether it can grow the spore's culture, so a
                // spore of the wrong tier is refused here and by shift-click alike.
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
                // The output slot is take-only; only the flask's own code fills it.
                return false;
            }
        });

        for (int i = 0; i < tier.moduleSlots(); i++) {
            // Copied into a per-iteration local so the anonymous slot captures a fixed index, not
            // the loop variable.
            int slotIndex = 3 + i;
            addSlot(new Slot(flask, slotIndex, MODULE_X, moduleY(tier, i)) {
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
                // Menu slots flaskSlots to flaskSlots+26 map to inventory indices 9 to 35 (main
                // rows), and the hotbar rows below map to indices 0 to 8.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 152));
        }

        addDataSlots(data);
    }

    // Module column is vertically centred on the output slot row.
    public static int moduleY(FlaskTier tier, int index) {
        // For 3 module slots this gives 35 - 18 = 17, then 35 and 53. A single module slot sits at
        // 35, level with the output.
        return OUTPUT_Y - (tier.moduleSlots() - 1) * 9 + index * 18;
    }

    public FlaskTier tier() {
        return tier;
    }

    public BlockPos pos() {
        return pos;
    }

    /**
     * Progress in thousandths, so 500 means half done.
     */
    public int progressPermille() {
        return data.get(0);
    }

    public FlaskBlockEntity.Status status() {
        int i = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // An out-of-range ordinal, for example from a stale sync, falls back to NO_SOIL so the
        // screen never indexes past the enum.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // Stored as a percentage integer, so 150 reads back as 1.5.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        // Slot 4 holds the remaining time in the block entity's packed form, which unpackTime
        // turns into seconds.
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
        // Menu ranges: flask slots [0, flaskSlots), main inventory [flaskSlots, flaskSlots+27),
        // hotbar [flaskSlots+27, flaskSlots+36).
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;
        if (index < flaskSlots) {
            // Flask items go to the player's side, searched from the end so the hotbar is tried
            // before the main rows.
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // Player items are offered to soil, then spore, then module slots. The slots' own
            // placement checks and stack limits still apply inside moveItemStackTo.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Shuffling between main inventory and hotbar happens only for items no flask slot
            // would accept. A spore that fits but finds its slot full stays put.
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
        // An unchanged count means nothing moved. Returning EMPTY ends the shift-click instead of
        // repeating it.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    private boolean fitsFlask(ItemStack stack) {
        // Includes the output slot, whose mayPlace is always false.
        for (int i = 0; i < flaskSlots; i++) {
            if (slots.get(i).mayPlace(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Delegates to the container, so the block entity decides reach and presence on the
        // server.
        return flask.stillValid(player);
    }
}
