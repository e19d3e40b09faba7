/*
 * Builds the container menu for a flask. On the server it wraps the FlaskBlockEntity and its
 * ContainerData. On the client it uses a SimpleContainer of the same size and a five-value
 * SimpleContainerData, which the synced data slots fill. Slots are added in a fixed order: soil
 * (0), spores (1), result (2), the tier's module slots (3 onward), then 27 inventory and 9 hotbar
 * slots. quickMoveStack and fitsFlask rely on these index ranges. The five data values feed the
 * progress, status, speed, condition and time getters.
 */
package io.github.garnonor.oreganics.v1_21_5.menu;

import io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_5.content.Growth;
import io.github.garnonor.oreganics.v1_21_5.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_5.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_5.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_5.registry.ModTags;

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
 * The flask menu: one lining-soil slot, one spore stack (left), one result
 * slot (right) and one module slot per tier module type. The player
 * inventory and hotbar are the standard 3x9+9 blocks below it.
 * <p/>
 * Slot geometry is a pure function of the tier.
 */
public class FlaskMenu extends AbstractContainerMenu {

    public static final int INVENTORY_Y = 94;

    public static final int SPORE_X = 56, SPORE_Y = 17;
    public static final int SOIL_X = 56, SOIL_Y = 53;
    public static final int OUTPUT_X = 116, OUTPUT_Y = 35;
    public static final int MODULE_X = 152;

    /** Module slot column, vertically centered on the output slot. */
    public static int moduleY(FlaskTier tier, int index) {
        // Slots are 18 pixels apart, and the column moves up 9 per extra slot so its middle lines
        // up with OUTPUT_Y. A Thermal flask's four slots get y = 8, 26, 44 and 62.
        return OUTPUT_Y - (tier.moduleSlots() - 1) * 9 + index * 18;
    }

    private final Container flask;
    private final ContainerData data;
    private final FlaskTier tier;
    private final BlockPos pos;
    private final int flaskSlots;

    /** Client side: tier and position from the extra data, no block entity. */
    public FlaskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Reads must follow the order the values were written: the tier ordinal as a VarInt, then
        // the block position.
        this(containerId, inventory, FlaskTier.values()[buf.readVarInt()], buf.readBlockPos(), null);
    }

    /** Server side: bound to the actual block entity. */
    public FlaskMenu(int containerId, Inventory inventory, FlaskBlockEntity flask) {
        this(containerId, inventory, flask.tier(), flask.getBlockPos(), flask);
    }

    private FlaskMenu(int containerId, Inventory inventory, FlaskTier tier, BlockPos pos,
            FlaskBlockEntity entity) {
        super(ModMenus.FLASK.get(), containerId);
        this.tier = tier;
        this.pos = pos;
        // Three fixed slots plus one per module give 6 for Basic and 7 for Thermal and Crystal.
        this.flaskSlots = 3 + tier.moduleSlots();
        // On the client a SimpleContainer of the same size backs the slots, so slot indices match
        // the server's menu.
        this.flask = entity != null ? entity : new SimpleContainer(flaskSlots);
        this.data = entity != null ? entity.data : new SimpleContainerData(5);
        // These checks throw if the backing container holds fewer than 3 + moduleSlots stacks, or
        // if the data holds fewer than five values.
        checkContainerSize(flask, flaskSlots);
        checkContainerDataCount(data, 5);

        // 0 — lining soil (single item).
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
        // 1 — spores the flask's tier can grow.
        addSlot(new Slot(flask, 1, SPORE_X, SPORE_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only SporeItems whose culture this tier can grow are accepted. A Basic flask
                // rejects tier-2 spores such as iron.
                return stack.getItem() instanceof SporeItem spore && FlaskMenu.this.tier.canGrow(spore.culture());
            }

            @Override
            public int getMaxStackSize() {
                return Growth.SPORE_CAPACITY;
            }
        });
        // 2 — result.
        addSlot(new Slot(flask, 2, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // 3+ — one slot per tier module type.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // The index is copied into a final local so each anonymous slot captures its own index
            // rather than the loop variable.
            final int moduleSlot = 3 + i;
            addSlot(new Slot(flask, moduleSlot, MODULE_X, moduleY(tier, i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return FlaskBlockEntity.moduleFits(FlaskMenu.this.tier, moduleSlot, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the main grid and 0 to 8 are the hotbar, which
                // sits 58 pixels below the grid's top row.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }

        // Registers the five values for syncing. On the client they arrive in the
        // SimpleContainerData that the getters below read.
        addDataSlots(data);
    }

    public FlaskTier tier() {
        return tier;
    }

    public BlockPos pos() {
        return pos;
    }

    /** Permille of the growth cycle. */
    public int progressPermille() {
        return data.get(0);
    }

    public FlaskBlockEntity.Status status() {
        int i = data.get(1);
        FlaskBlockEntity.Status[] all = FlaskBlockEntity.Status.values();
        // An ordinal outside the Status values falls back to NO_SOIL instead of throwing.
        return i >= 0 && i < all.length ? all[i] : FlaskBlockEntity.Status.NO_SOIL;
    }

    public double speed() {
        // The synced value is in hundredths, so 234 reads as 2.34.
        return data.get(2) / 100.0;
    }

    public boolean conditionMet() {
        return data.get(3) != 0;
    }

    public int secondsLeft() {
        // The synced int holds a packed time, which FlaskBlockEntity.unpackTime turns into
        // seconds.
        return FlaskBlockEntity.unpackTime(data.get(4));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // With a Basic flask (6 slots), the inventory spans 6 to 32 and the hotbar 33 to 41, and
        // end (42) is exclusive.
        int invStart = flaskSlots;
        int hotbarStart = flaskSlots + 27;
        int end = flaskSlots + 36;

        if (index < flaskSlots) {
            // Flask → player.
            if (!moveItemStackTo(stack, invStart, end, true)) return ItemStack.EMPTY;
        } else {
            // Player → right flask slot, if the item fits one specifically.
            boolean moved = false;
            // Each attempt targets one slot range, and moveItemStackTo still honours that slot's
            // mayPlace. A spore or module the tier rejects therefore falls through to the next
            // check.
            if (stack.is(ModTags.SOILS)) {
                moved = moveItemStackTo(stack, 0, 1, false);
            }
            if (!moved && stack.getItem() instanceof SporeItem) {
                moved = moveItemStackTo(stack, 1, 2, false);
            }
            if (!moved && stack.getItem() instanceof ModuleItem) {
                moved = moveItemStackTo(stack, 3, flaskSlots, false);
            }
            // Otherwise: shuffle between bag and hotbar.
            if (!moved && !fitsFlask(stack)) {
                // This runs only for items no flask slot would accept. Items that fit a flask slot
                // but found it full stay where they are.
                moved = index < hotbarStart
                        ? moveItemStackTo(stack, hotbarStart, end, false)
                        : moveItemStackTo(stack, invStart, hotbarStart, false);
            }
            if (!moved) return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved ends the repeated shift-click calls to
        // quickMoveStack.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    private boolean fitsFlask(ItemStack stack) {
        for (int i = 0; i < flaskSlots; i++) {
            // This checks only mayPlace, so it returns true even when the matching slot is already
            // full.
            if (slots.get(i).mayPlace(stack)) return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return flask.stillValid(player);
    }
}
