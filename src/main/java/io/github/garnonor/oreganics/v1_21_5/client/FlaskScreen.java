/*
 * Draws the flask's container screen from one 256×256 texture sheet, reading everything it shows
 * from the menu: tier, slot contents, condition flag, progress in permille, speed, seconds left
 * and status. renderBg paints the background, the module wells, ghost icons for empty slots, the
 * condition frame and a cropped progress arrow. renderLabels writes a coloured, centred status
 * line under the slots. render lets the base class draw and show the hovered-item tooltip, then
 * draws a second tooltip built by hoverLines for the arrow, the condition icon or an empty slot.
 * Menu slot 0 is soil, slot 1 is spore, and module i sits at slot 3 + i.
 */
package io.github.garnonor.oreganics.v1_21_5.client;

import io.github.garnonor.oreganics.v1_21_5.menu.FlaskMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Flask screen: background, module wells, ghost icons for empty slots, the condition icon,
 * the progress arrow and a status line.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {
    /**
     * One sheet holds the background at u,v 0,0 and, to its right, the arrow, wells, ghost icons
     * and condition frames, all addressed in 256×256 texture pixels.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");
    /**
     * Offsets are relative to the GUI's top-left corner and serve both for drawing and for the
     * hover test in hoverLines, so moving the arrow means changing only these.
     */
    private static final int ARROW_X = 79, ARROW_Y = 34, ARROW_W = 24, ARROW_H = 17;
    /**
     * Condition frames sit side by side at u = 200 + ordinal × 14, with the lit row at v = 0 and
     * the unlit row at v = 14.
     */
    private static final int ICON_X = 57, ICON_Y = 36, ICON_SIZE = 14;
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 176;
        // 176 − 94 = 82, which places the player-inventory label just above the player's inventory
        // rows in the 176-px-tall image.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn before the extra lines, so the hoverLines tooltip is drawn over the item tooltip.
        renderTooltip(graphics, mouseX, mouseY);
        var tooltip = hoverLines(mouseX, mouseY);
        if (!tooltip.isEmpty()) {
            // Wrap each line to 220 px before drawing.
            var lines = new java.util.ArrayList<net.minecraft.util.FormattedCharSequence>();
            // font.split breaks each component into one or more FormattedCharSequence rows no
            // wider than 220 px, keeping their styles.
            for (var line : tooltip) lines.addAll(this.font.split(line, 220));
            graphics.renderTooltip(this.font, lines, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // leftPos and topPos are the screen position of the image's corner; every texture offset
        // below is added to them.
        int left = this.leftPos, top = this.topPos;
        graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE, left, top,
                0, 0, imageWidth, imageHeight, 256, 256);

        var tier = menu.tier();
        // Module wells, each with a ghost icon while its slot is empty.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // The same moduleY call places the hover areas in hoverLines, so the wells and their
            // tooltips stay aligned.
            int sy = FlaskMenu.moduleY(tier, i);
            // The 18×18 well is drawn one pixel up and left of the 16×16 slot at x 152, framing
            // it.
            graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE,
                    left + 152 - 1, top + sy - 1, 176, 17, 18, 18, 256, 256);
            if (!menu.getSlot(3 + i).hasItem()) {
                // tier.modules() must have at least moduleSlots() entries, or get(i) throws.
                int[] ghost = ghostIcon(tier.modules().get(i));
                graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE,
                        left + 152, top + sy, ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }
        // Soil and spore ghost icons while those slots are empty.
        if (!menu.getSlot(0).hasItem())
            graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE,
                    left + 56, top + 53, 192, 35, 16, 16, 256, 256);
        if (!menu.getSlot(1).hasItem())
            graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE,
                    left + 56, top + 17, 208, 35, 16, 16, 256, 256);
        // Condition icon: one 14px frame per tier, lit when the condition is met or the
        // tier has none.
        boolean lit = tier == io.github.garnonor.oreganics.v1_21_5.content.FlaskTier.BASIC
                || menu.conditionMet();
        // Example: a tier with ordinal 2 whose condition is unmet uses u = 200 + 2 × 14 = 228 and
        // v = 14.
        graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE,
                left + ICON_X, top + ICON_Y, 200 + tier.ordinal() * ICON_SIZE,
                lit ? 0 : ICON_SIZE, ICON_SIZE, ICON_SIZE, 256, 256);

        // Progress bar, cropped left to right.
        int filled = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
        // filled is integer-scaled: 500 permille gives 500 × 24 / 1000 = 12 px, values above 1000
        // are capped at 24, and anything below 42 permille (or negative) gives 0, so nothing is
        // drawn.
        if (filled > 0)
            graphics.blit(net.minecraft.client.renderer.RenderType::guiTextured, TEXTURE,
                    left + ARROW_X, top + ARROW_Y, 176, 0, filled, ARROW_H, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // The key is the lower-cased enum name, e.g. GROWING → status.oreganics.growing;
        // hoverLines builds the same key.
        var status = menu.status();
        var label = net.minecraft.network.chat.Component.translatable(
                "status.oreganics." + status.name().toLowerCase(java.util.Locale.ROOT));
        if (status == io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.GROWING)
            label.append(" · " + menu.progressPermille() / 10 + "%");
        if ((status == io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.GROWING
                || status == io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.READY)
                && menu.speed() > 0)
            label.append(" · ×" + formatSpeed(menu.speed()));
        // ARGB with full alpha: green while growing or ready, red when heat or resonance is
        // missing, dark grey for every other status.
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // Centred; with more than three module slots the line ends left of the module column.
        int right = menu.tier().moduleSlots() > 3
                ? 149 : imageWidth - 8;
        // x = 8 + (right − 8 − width) / 2; with right = 168 and a 60-px label that is 8 + 50 = 58.
        // A label wider than the span gets an x below 8.
        graphics.drawString(this.font, label,
                8 + (right - 8 - this.font.width(label)) / 2,
                STATUS_Y, color, false);
    }

    /** Extra tooltip lines for the progress arrow, the condition icon and empty slots. */
    private java.util.List<net.minecraft.network.chat.Component> hoverLines(int mouseX, int mouseY) {
        // The branches are exclusive in this order: arrow, condition icon, then empty slots, and
        // the slot checks run only when the cursor holds no stack. isHovering takes the same
        // GUI-relative coordinates as the drawing code.
        var lines = new java.util.ArrayList<net.minecraft.network.chat.Component>();
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            var status = menu.status();
            lines.add(net.minecraft.network.chat.Component.translatable(
                    "status.oreganics." + status.name().toLowerCase(java.util.Locale.ROOT)
            ).withStyle(net.minecraft.ChatFormatting.WHITE));
            // Growing adds progress, time left and speed; missing heat or resonance adds a paused
            // note; PAUSED adds only progress; any other status shows just its name.
            if (status == io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.GROWING) {
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.time",
                                io.github.garnonor.oreganics.v1_21_5.content.Growth.formatSeconds(
                                        menu.secondsLeft()))
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.speed", formatSpeed(menu.speed()))
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
            } else if (status ==
                    io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.NO_HEAT
                    || status ==
                    io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.paused")
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
            } else if (status ==
                    io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity.Status.PAUSED) {
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
            }
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // Only the two conditions that can be met or missed — never basic's blank slot.
            if (menu.tier() == io.github.garnonor.oreganics.v1_21_5.content.FlaskTier.THERMAL)
                lines.add(menu.conditionMet()
                        ? net.minecraft.network.chat.Component
                                .translatable("gui.oreganics.condition.heat.on")
                                .withStyle(net.minecraft.ChatFormatting.GOLD)
                        : net.minecraft.network.chat.Component
                                .translatable("gui.oreganics.condition.heat.off")
                                .withStyle(net.minecraft.ChatFormatting.RED));
            else if (menu.tier() == io.github.garnonor.oreganics.v1_21_5.content.FlaskTier.CRYSTAL)
                lines.add(menu.conditionMet()
                        ? net.minecraft.network.chat.Component
                                .translatable("gui.oreganics.condition.resonance.on")
                                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE)
                        : net.minecraft.network.chat.Component
                                .translatable("gui.oreganics.condition.resonance.off")
                                .withStyle(net.minecraft.ChatFormatting.RED));
        } else if (menu.getCarried().isEmpty()) {
            // Soil is tested first, then spore, then each module well; a line is added only for a
            // slot that is empty, matching where ghost icons are drawn.
            if (isHovering(56, 53, 16, 16, mouseX, mouseY)
                    && !menu.getSlot(0).hasItem())
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.slot.soil").withStyle(net.minecraft.ChatFormatting.GRAY));
            else if (isHovering(56, 17, 16, 16, mouseX, mouseY)
                    && !menu.getSlot(1).hasItem())
                lines.add(net.minecraft.network.chat.Component
                        .translatable("gui.oreganics.slot.spore").withStyle(net.minecraft.ChatFormatting.GRAY));
            else for (int i = 0; i < menu.tier().moduleSlots(); i++)
                if (isHovering(152, FlaskMenu.moduleY(menu.tier(), i), 16, 16, mouseX, mouseY)
                        && !menu.getSlot(3 + i).hasItem())
                    lines.add(menu.tier().modules().get(i).displayName().copy()
                            .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        return lines;
    }

    /** u, v of a module's 16×16 ghost in flask.png. */
    private static int[] ghostIcon(io.github.garnonor.oreganics.v1_21_5.content.ModuleType type) {
        // A switch expression over the enum must name every constant, so adding a ModuleType fails
        // to compile until it gets a ghost position here.
        return switch (type) {
            case GROWTH -> new int[]{224, 35};
            case YIELD -> new int[]{240, 35};
            case LAVA -> new int[]{176, 51};
            case RESONANCE -> new int[]{192, 51};
            case REPLICATION -> new int[]{208, 51};
        };
    }

    /** Speed with two decimals, trailing zeros and a trailing dot dropped. */
    static String formatSpeed(double speed) {
        // Examples: 1.50 → "1.5", 2.00 → "2." → "2", 10.00 → "10." → "10". The dot stops the
        // zero-stripping loop, so zeros before it survive.
        var text = String.format(java.util.Locale.ROOT, "%.2f", speed);
        while (text.endsWith("0")) text = text.substring(0, text.length() - 1);
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }
}
