// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: the base of container screens.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * A screen showing a container menu in a centred image. It holds both families of render hooks,
 * chained so that each runs once per frame: the host calls only {@link #extractRenderState}, which
 * calls {@link #render}; that draws {@link #extractBackground} (which calls {@link #renderBg}), the
 * slots' items and {@link #extractLabels} (which calls {@link #renderLabels}). The hovered slot's
 * item tooltip is drawn by {@link #renderTooltip}, which 1.21.x screens call themselves; when a
 * frame has not called it, {@code extractRenderState} draws it at the end.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private static final int LABEL_COLOR = 0xFF404040;

    /** The menu shown. */
    protected final T menu;
    /** The player inventory's label. */
    protected final Component playerInventoryTitle;
    /** The image size in pixels. */
    protected int imageWidth;
    /** The image height in pixels. */
    protected int imageHeight;
    /** The image's top-left corner on screen, set by {@link #init()}. */
    protected int leftPos;
    /** The image's top edge on screen, set by {@link #init()}. */
    protected int topPos;
    /** The title's position inside the image. */
    protected int titleLabelX;
    /** The title's y inside the image. */
    protected int titleLabelY;
    /** The inventory label's position inside the image. */
    protected int inventoryLabelX;
    /** The inventory label's y inside the image. */
    protected int inventoryLabelY;

    /** Whether this frame's slot tooltip has been handled by {@link #renderTooltip}. */
    private boolean slotTooltipHandled;

    /** A screen for {@code menu} with the standard 176×166 image. */
    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, 176, 166);
    }

    /** A screen for {@code menu} with an image of {@code imageWidth}×{@code imageHeight}. */
    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    /** Centres the image in the window. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Draws the frame through {@link #render}, then the hovered slot's tooltip if the frame did not. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        slotTooltipHandled = false;
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (!slotTooltipHandled) renderTooltip(graphics, mouseX, mouseY);
    }

    /** Draws the background, then the slots' items and the labels inside the image. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Every sink is a GuiGraphicsExtractor (its only maker), so both hook families draw into one.
        GuiGraphicsExtractor extractor = (GuiGraphicsExtractor) graphics;
        extractBackground(extractor, mouseX, mouseY, partialTick);
        graphics.translate(leftPos, topPos);
        for (Slot slot : menu.slots) graphics.renderItem(slot.getItem(), slot.x, slot.y);
        extractLabels(extractor, mouseX, mouseY);
        graphics.translate(-leftPos, -topPos);
    }

    /** Draws the background (26.x): dims the world, which records nothing, then calls {@link #renderBg}. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    /** Draws the image (1.21.x). The base draws nothing. */
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    /** Draws the labels, relative to the image (26.x); calls {@link #renderLabels}. */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        renderLabels(graphics, mouseX, mouseY);
    }

    /** Draws the title and the inventory label, relative to the image (1.21.x). */
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, LABEL_COLOR, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOR, false);
    }

    /** Draws the tooltip of the item under the mouse, while nothing is carried. */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        slotTooltipHandled = true;
        Slot hovered = hoveredSlot(mouseX, mouseY);
        if (hovered == null || !hovered.hasItem() || !menu.getCarried().isEmpty()) return;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (Component line : getTooltipFromItem(minecraft, hovered.getItem())) {
            lines.addAll(font.split(line, Integer.MAX_VALUE));
        }
        graphics.renderTooltip(font, lines, mouseX, mouseY);
    }

    /** Whether the mouse is inside the area at (x, y) of the image, {@code width}×{@code height} big. */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    private Slot hoveredSlot(int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }
}
