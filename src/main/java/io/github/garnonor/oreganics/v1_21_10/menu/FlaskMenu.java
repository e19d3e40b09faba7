package io.github.garnonor.oreganics.v1_21_10.menu;

import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_10.content.Growth;
import io.github.garnonor.oreganics.v1_21_10.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_10.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_10.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_10.registry.ModTags;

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
 * Flask panel: soil slot, spore slot, output slot and one slot per module the
 * tier accepts. The output slot never accepts placed items.
 */
public class FlaskMenu extends AbstractContainerMenu {

    // Slot positions.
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
     * Three fixed slots plus the module count, for example 6 for BASIC and 7 for the others. Flask
     * slots use menu indices 0 to flaskSlots−1.
     */
    private final int flaskSlots;

    /** Client side: tier and position are read from the buffer. */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Reads the tier ordinal first and then the position, so the buffer must carry them in
        // that order. An ordinal outside 0..2 throws.
        this(containerId, inventory,
                FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    /** Server side: bound directly to the live block entity. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos,
            FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        this.flaskSlots = 3 + tier.moduleSlots();
        // With no entity on the client, empty local containers are used and the data-slot sync
        // fills them.
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        this.data = entity != null ? entity.data : new SimpleContainerData(5);
        // These vanilla checks throw if the container or the data holds fewer entries than the
        // layout indexes.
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
                // Rejects spores this tier cannot grow. For example, a diamond spore is refused by
                // basic and thermal flasks.
                return stack.getItem() instanceof SporeItem spore
                        && FlaskMenu.this.tier.canGrow(spore.culture());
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

        for (int i = 0; i < tier.moduleSlots(); i++) {
            // Copied per iteration so each anonymous slot tests its own index.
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
                // Main inventory uses indices 9 to 35 and the hotbar 0 to 8, laid out at 18-pixel
                // spacing. The hotbar sits 58 pixels below the top row.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }

        addDataSlots(data);
    }

    /** Module slots are stacked 18px apart, centered vertically on the output slot. */
    public static int moduleY(FlaskTier tier, int index) {
        // With four modules: 35 − 27 = 8, then 26, 44 and 62, whose midpoint is 35. With three:
        // 17, 35 and 53.
        return OUTPUT_Y - (tier.moduleSlots() - 1) * 9 + index * 18;
    }

    public FlaskTier tier() {
        return tier;
    }

    public BlockPos pos() {
        return pos;
    }

    /** Current cycle progress in permille, for the progress bar. */
    public int progressPermille() {
        return data.get(0);
    }

    public FlaskBlockEntity.Status status() {
        int i = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // Out-of-range indices fall back to NO_SOIL instead of throwing.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // The value is speed times 100, so 156 reads as 1.56.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    /** Seconds to the next harvest, unpacked from the time data slot. */
    public int secondsLeft() {
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // With three flask slots, main inventory is 3 to 29, hotbar 30 to 38, and end is 39
        // (exclusive).
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;
        if (index < flaskSlots) {
            // Flask -> player inventory.
            if (!moveItemStackTo(stack, invStart, end, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player inventory -> the most specific flask slot that accepts it.
            boolean moved = false;
            // Each category is tried only against its own slots: soil, then spore, then the module
            // range. The output slot (index 2) is always skipped.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            if (!moved) {
                // An item the flask would take but could not place, for example because its slot
                // is full, is not shuffled, so the shift-click does nothing.
                if (!fitsFlask(stack)) {
                    // Main <-> hotbar shuffle.
                    moved = index < hotbarStart
                            ? moveItemStackTo(stack, hotbarStart, end, false)
                            : moveItemStackTo(stack, invStart, hotbarStart, false);
                }
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }
        // An emptied source slot is cleared through setByPlayer. Otherwise it is only marked
        // changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved ends vanilla's repeated shift-click loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    /** Could the flask accept this item somewhere (output excluded — it never does)? */
    private boolean fitsFlask(ItemStack stack) {
        // Includes the output slot, but its mayPlace is always false, so it never matches.
        for (int i = 0; i < flaskSlots; i++) {
            if (this.slots.get(i).mayPlace(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Defers validity to the wrapped container, which on the server is the block entity.
        return flask.stillValid(player);
    }
}
