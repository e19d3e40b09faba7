// Stand-in for net.neoforged.neoforge.event.entity.player.ItemTooltipEvent: the game-bus event that collects an item's tooltip lines.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted on the game bus while an item's tooltip is built; listeners add lines. */
public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    /** Host-side: the event for {@code itemStack}, whose lines so far are {@code toolTip}. */
    public ItemTooltipEvent(ItemStack itemStack, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    /** The item whose tooltip is built. */
    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The tooltip's lines, the hover name first; add to it. */
    public List<Component> getToolTip() {
        return toolTip;
    }
}
