package io.github.garnonor.oreganics.v26_2.menu;

import io.github.garnonor.oreganics.v26_2.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_2.content.FlaskTier;
import io.github.garnonor.oreganics.v26_2.content.Growth;
import io.github.garnonor.oreganics.v26_2.item.ModuleItem;
import io.github.garnonor.oreganics.v26_2.item.SporeItem;
import io.github.garnonor.oreganics.v26_2.registry.ModMenus;
import io.github.garnonor.oreganics.v26_2.registry.ModTags;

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
 * A flask's slots:
 *
 * <pre>
 *   0-2   : soil, spore, output
 *   3..   : module slots (count depends on the tier)
 *   n..   : the player's inventory and hotbar
 * </pre>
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

    /**
     * The flask block entity on the server; on the client a blank container of the same size that
     * slot sync fills.
     */
    private final Container flask;
    /**
     * Five synced ints, in order: progress in permille, status ordinal, speed times 100, condition
     * flag and packed time.
     */
    private final ContainerData data;
    private final FlaskTier tier;
    private final BlockPos pos;
    /**
     * Index of the first player-inventory slot; every flask slot index is below it.
     */
    private final int flaskSlots;

    /** Client constructor. */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The tier ordinal and block position must be read in the order they were written when the
        // menu was opened.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    /** Server constructor. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity entity) {
        this(containerId, inventory, entity.tier(), entity.getBlockPos(), entity);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos, FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        // For example, a tier with 2 module slots gives 5 flask slots, indices 0–4.
        this.flaskSlots = 3 + tier.moduleSlots();
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        this.data = entity != null ? entity.data : new SimpleContainerData(5);
        // Both checks throw if the storage is smaller than this layout needs, so a tier mismatch
        // fails early.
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
                // A spore is accepted only if this menu's tier can grow its culture, so the same
                // spore may fit one flask tier and not another.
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
                // Output is not a place where players put items. Extraction is permitted.
                return false;
            }
        });

        for (int i = 0; i < tier.moduleSlots(); i++) {
            // Copied into a per-iteration local so each anonymous slot tests its own index.
            int flaskSlot = 3 + i;
            addSlot(new Slot(flask, flaskSlot, MODULE_X, moduleY(tier, i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return FlaskBlockEntity.moduleFits(FlaskMenu.this.tier, flaskSlot, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // The player's inventory and hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35 are the main grid, laid out in 18-pixel cells.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar (inventory indices 0–8) sits 58 pixels below the grid's top: three
            // 18-pixel rows plus a 4-pixel gap.
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }

        // Registers the five ints so the server's values reach the client each tick.
        addDataSlots(data);
    }

    /**
     * Y coordinate for module slots: the column is centered vertically on the output slot row.
     */
    public static int moduleY(FlaskTier tier, int index) {
        // Slots are 18 pixels apart, so half a slot (9) is shifted per extra slot: with 3 modules,
        // 35 − 18 = 17, giving Y values 17, 35 and 53.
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
        // An out-of-range ordinal, such as one from an unsynced client, falls back to NO_SOIL
        // instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // For example, a stored 150 reads as 1.5.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // With 5 flask slots, the main inventory is slots 5–31, the hotbar 32–40, and end is the
        // exclusive bound 41.
        int invStart = flaskSlots;          // Main inventory starts here
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;

        if (index < flaskSlots) {
            // Reverse fill tries the hotbar end first.
            if (!moveItemStackTo(stack, invStart, end, true)) return ItemStack.EMPTY;
        } else {
            // Each flask target is tried in turn. An item that some flask slot accepts but that
            // could not be placed stays where it is, rather than being swapped between main
            // inventory and hotbar.
            boolean moved = false;
            if (stack.is(ModTags.SOILS))
                moved = moveItemStackTo(stack, 0, 1, false);
            if (!moved && stack.getItem() instanceof SporeItem)
                moved = moveItemStackTo(stack, 1, 2, false);
            if (!moved && stack.getItem() instanceof ModuleItem)
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            // Items that fit no flask slot move between the main inventory and the hotbar.
            if (!moved && !fitsFlask(stack))
                moved = index < hotbarStart ? moveItemStackTo(stack, hotbarStart, end, false)
                        : moveItemStackTo(stack, invStart, hotbarStart, false);
            if (!moved) return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count means nothing moved; returning EMPTY tells the caller to stop
        // repeating the quick move.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    /**
     * Whether the stack fits any flask slot, judged by each slot's own mayPlace test.
     */
    private boolean fitsFlask(ItemStack stack) {
        // Uses the slots' own mayPlace checks, so the spore slot's tier check applies here too.
        for (int i = 0; i < flaskSlots; i++) {
            if (slots.get(i).mayPlace(stack)) return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return flask.stillValid(player);
    }
}
