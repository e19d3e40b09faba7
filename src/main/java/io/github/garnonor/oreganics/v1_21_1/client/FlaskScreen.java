/*
 * Draws the flask menu and its hints, reading everything from the menu on each frame. renderBg
 * lays the background, framed module slots with ghost icons for empty slots, the tier icon (lit or
 * dimmed) and a progress arrow scaled from per-mille progress. renderLabels adds a coloured status
 * line with percent and speed. render draws the usual slot tooltip first, then the lines that
 * hoverLines builds for the arrow, the tier icon and empty slots, wrapped to 220 pixels.
 */
package io.github.garnonor.oreganics.v1_21_1.client;

import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_1.content.Growth;
import io.github.garnonor.oreganics.v1_21_1.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_1.menu.FlaskMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The flask's screen: soil and spore slots, the module slots of the tier, the tier icon, the
 * progress arrow and a status line.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {
    /**
     * One sheet holds the background and every sprite; the blit calls that take no sheet size
     * treat it as 256 by 256.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");

    /** The progress arrow and the tier icon on the screen. */
    private static final int ARROW_X = 79, ARROW_Y = 34, ARROW_W = 24, ARROW_H = 17;
    private static final int ICON_X = 57, ICON_Y = 36, ICON_SIZE = 14;
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 176;
        // With a height of 176 this puts the inventory label at y 82.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The vanilla tooltip covers filled slots; hoverLines only speaks for empty slots, the
        // arrow and the icon, so the two rarely show at once.
        renderTooltip(graphics, mouseX, mouseY);
        // Our own hover lines, wrapped at 220 pixels.
        List<Component> lines = hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            for (Component line : lines) wrapped.addAll(font.split(line, 220));
            graphics.renderTooltip(font, wrapped, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;
        // The whole 176 by 176 background comes from the sheet's top-left corner.
        graphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        FlaskTier tier = menu.tier();

        // Module slot backings, with the module's ghost icon while the slot is empty.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            int sy = FlaskMenu.moduleY(tier, i);
            // The 18 by 18 backing starts one pixel up and left of the 16 pixel slot at x 152, so
            // it frames the slot.
            graphics.blit(TEXTURE, x + 152 - 1, y + sy - 1, 176, 17, 18, 18);
            // Module slots start at menu index 3; slot 0 is the soil and slot 1 the spore.
            if (!menu.getSlot(3 + i).hasItem()) {
                int[] ghost = ghostIcon(tier.modules().get(i));
                graphics.blit(TEXTURE, x + 152, y + sy, ghost[0], ghost[1], 16, 16);
            }
        }

        if (!menu.getSlot(0).hasItem()) graphics.blit(TEXTURE, x + 56, y + 53, 192, 35, 16, 16);
        if (!menu.getSlot(1).hasItem()) graphics.blit(TEXTURE, x + 56, y + 17, 208, 35, 16, 16);

        // The tier picture, lit while the tier's condition holds; Basic is always lit.
        boolean lit = tier == FlaskTier.BASIC || menu.conditionMet();
        // Icons sit side by side, 14 pixels apart, by tier ordinal, with the lit row at v 0 and
        // the dim row at v 14; ordinal 2 dimmed reads from u 228, v 14.
        graphics.blit(TEXTURE, x + ICON_X, y + ICON_Y, 200 + tier.ordinal() * ICON_SIZE, lit ? 0 : ICON_SIZE,
                ICON_SIZE, ICON_SIZE);

        // The progress arrow, filled from the left.
        int fill = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
        if (fill > 0) graphics.blit(TEXTURE, x + ARROW_X, y + ARROW_Y, 176, 0, fill, ARROW_H);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);

        FlaskBlockEntity.Status status = menu.status();
        MutableComponent line = Component.translatable("status.oreganics."
                + status.name().toLowerCase(Locale.ROOT));
        // Dividing per mille by 10 floors to a whole percent, so 537 shows as 53%.
        if (status == FlaskBlockEntity.Status.GROWING) line.append(" \u00b7 " + menu.progressPermille() / 10 + "%");
        // The speed is shown while growing or ready, if there is any.
        if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY)
                && menu.speed() > 0.0) {
            line.append(" \u00b7 \u00d7" + formatSpeed(menu.speed()));
        }
        // Colours carry a full alpha byte; statuses other than those listed use dark grey.
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // Centred between the left edge and the module column, or the right edge when the column
        // is short.
        int right = menu.tier().moduleSlots() > 3 ? 149 : this.imageWidth - 8;
        // Coordinates here are relative to the screen's corner; a 60 pixel line with right at 168
        // starts at 8 + (168 - 8 - 60) / 2 = 58.
        graphics.drawString(this.font, line, 8 + (right - 8 - font.width(line)) / 2, STATUS_Y, color, false);
    }

    private List<Component> hoverLines(int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        // isHovering takes positions relative to the screen's corner, matching the numbers used in
        // renderBg.
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            FlaskBlockEntity.Status status = menu.status();
            lines.add(Component.translatable("status.oreganics."
                    + status.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time",
                        Growth.formatSeconds(menu.secondsLeft())).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed",
                        formatSpeed(menu.speed())).withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            if (menu.tier() == FlaskTier.THERMAL) {
                lines.add(menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.heat.on").withStyle(ChatFormatting.GOLD)
                        : Component.translatable("gui.oreganics.condition.heat.off").withStyle(ChatFormatting.RED));
            } else if (menu.tier() == FlaskTier.CRYSTAL) {
                lines.add(menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.resonance.on").withStyle(ChatFormatting.LIGHT_PURPLE)
                        : Component.translatable("gui.oreganics.condition.resonance.off").withStyle(ChatFormatting.RED));
            }
        } else if (menu.getCarried().isEmpty()) {
            if (isHovering(56, 53, 16, 16, mouseX, mouseY) && !menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil").withStyle(ChatFormatting.GRAY));
            } else if (isHovering(56, 17, 16, 16, mouseX, mouseY) && !menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore").withStyle(ChatFormatting.GRAY));
            } else {
                for (int i = 0; i < menu.tier().moduleSlots(); i++) {
                    if (isHovering(152, FlaskMenu.moduleY(menu.tier(), i), 16, 16, mouseX, mouseY)
                            && !menu.getSlot(3 + i).hasItem()) {
                        lines.add(menu.tier().modules().get(i).displayName().copy().withStyle(ChatFormatting.GRAY));
                    }
                }
            }
        }
        return lines;
    }

    /** The texture position of each module's ghost icon. */
    private static int[] ghostIcon(ModuleType type) {
        // The switch has no default, so adding a ModuleType constant stops compilation until it
        // gets an icon here.
        return switch (type) {
            case GROWTH -> new int[]{224, 35};
            case YIELD -> new int[]{240, 35};
            case LAVA -> new int[]{176, 51};
            case RESONANCE -> new int[]{192, 51};
            case REPLICATION -> new int[]{208, 51};
        };
    }

    /** Two decimals at most, with trailing zeros and a trailing point dropped. */
    static String formatSpeed(double speed) {
        // Locale.ROOT keeps the decimal point a dot, which the trimming below relies on.
        String s = String.format(Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        // A bare point left after trimming is dropped, so 2.00 gives 2 and 0.004 gives 0.
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        return s;
    }
}
