// Stand-in for net.minecraft.world.entity.player.Player: a player with an inventory, modes and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import io.netty.buffer.Unpooled;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * A player: an inventory, creative mode, crouching, the action-bar messages it was shown, and the
 * menu it has open. With a client, opening a menu builds the client's copy and its screen.
 */
public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final boolean withClient;
    private boolean crouching;
    private int containerCounter;
    /** Host: the action-bar messages shown, in order. */
    public final List<Component> overlayMessages = new ArrayList<>();
    /** The menu open on the server, or null. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    /** Host: the client's copy of the open menu, or null. */
    @Nullable
    public AbstractContainerMenu clientMenu;

    /** Host: a player at a position; {@code withClient} when a client shows its screens. */
    public Player(Level level, double x, double y, double z, boolean withClient) {
        super(level, x, y, z);
        this.withClient = withClient;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    /** Host: crouch or stand. */
    public void setShiftKeyDown(boolean crouching) {
        this.crouching = crouching;
    }

    /** Crouching: the "secondary use" of a block. */
    public boolean isSecondaryUseActive() {
        return crouching;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        }
    }

    /** Shows a message, on the action bar when {@code overlay}. */
    public void displayClientMessage(Component message, boolean overlay) {
        overlayMessages.add(message);
    }

    /** Shows a message on the action bar. */
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Drops a stack at the player's feet. */
    public void drop(ItemStack stack) {
        level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
    }

    /**
     * Opens a menu. The provider writes its client data into a buffer, which builds the client's copy
     * through the menu type's factory; the client then shows the screen registered for the type.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        int id = ++containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        provider.writeClientSideData(menu, buffer);
        if (withClient) {
            clientMenu = menu.getType().create(id, inventory, buffer);
            menu.setRemote(clientMenu);
            menu.broadcastChanges();
            MenuScreens.open(menu.getType(), clientMenu, inventory, provider.getDisplayName());
        }
        return OptionalInt.of(id);
    }
}
