// Stand-in for net.minecraft.client.gui.screens.Screen: the base of every GUI screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** A GUI screen with a title, sized to the window when it opens. */
public abstract class Screen {
    /** The screen's title. */
    protected final Component title;
    /** The game, set when the screen opens. */
    protected Minecraft minecraft;
    /** The game's font, set when the screen opens. */
    protected Font font;
    /** The window's size in GUI pixels, set when the screen opens. */
    public int width;
    /** The window's height in GUI pixels, set when the screen opens. */
    public int height;

    /** A screen titled {@code title}. */
    protected Screen(Component title) {
        this.title = title;
    }

    /** Host-side: opens the screen in a window of {@code width}×{@code height}, then calls {@link #init()}. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    /** Lays the screen out once its size is known. */
    protected void init() {
    }

    /** Draws the screen (1.21.x). The base draws nothing. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Draws the screen (26.x); the host calls only this, and the base calls {@link #render}. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Host-side: an item's tooltip, its hover name and then the lines that listeners of
     * {@link ItemTooltipEvent} on {@link NeoForge#EVENT_BUS} add.
     */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }
}
