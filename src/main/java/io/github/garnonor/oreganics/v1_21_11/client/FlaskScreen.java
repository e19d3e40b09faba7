/*
 * Draws the flask container screen from values synced through FlaskMenu. The background pass blits
 * the panel, the module frames and ghost icons for empty slots, the tier's condition icon and the
 * progress arrow. The label pass centres a coloured status line. render then adds wrapped hover
 * explanations chosen by where the mouse is. All texture coordinates address one 256×256 sheet,
 * and slot indices follow the menu's layout: soil at 0, spore at 1 and modules from 3.
 */
package io.github.garnonor.oreganics.v1_21_11.client;

import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_11.content.Growth;
import io.github.garnonor.oreganics.v1_21_11.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_11.menu.FlaskMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * Flask GUI: slot backgrounds with ghost icons, the tier's condition icon,
 * the progress arrow and a coloured status line, with hover explanations.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");

    /**
     * Panel-relative rectangle used both to draw the arrow and to test hovering, which keeps the
     * two aligned.
     */
    private static final int ARROW_X = 79;
    private static final int ARROW_Y = 34;
    private static final int ARROW_W = 24;
    private static final int ARROW_H = 17;
    /** Condition icon left of the arrow. */
    private static final int ICON_X = 57;
    private static final int ICON_Y = 36;
    private static final int ICON_SIZE = 14;
    /**
     * Baseline of the status line drawn in renderLabels.
     */
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 176;
        // Places the inventory label at 176 − 94 = 82.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        List<Component> lines = hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            for (Component line : lines) {
                // Each line is wrapped at 220 pixels, so a long translation becomes several
                // tooltip rows.
                wrapped.addAll(font.split(line, 220));
            }
            graphics.setTooltipForNextFrame(wrapped, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        // The base panel.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, imageWidth, imageHeight, 256, 256);

        FlaskTier tier = menu.tier();

        // Module slot frames, with a ghost icon of the expected module while empty.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // Frames come from FlaskMenu.moduleY so they match the real slot positions; each frame
            // is 18×18, drawn one pixel up and left of the 16×16 slot at x 152.
            int sy = FlaskMenu.moduleY(tier, i);
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                    x + 152 - 1, y + sy - 1, 176, 17, 18, 18, 256, 256);
            // Slot 3 + i is the i-th module slot, and its ghost comes from tier.modules() at index
            // i, so that list needs at least moduleSlots entries.
            if (!menu.getSlot(3 + i).hasItem()) {
                int[] ghost = ghostIcon(tier.modules().get(i));
                graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                        x + 152, y + sy, ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }
        // Ghost icons for the empty soil and spore slots.
        if (!menu.getSlot(0).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                    x + 56, y + 53, 192, 35, 16, 16, 256, 256);
        }
        if (!menu.getSlot(1).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                    x + 56, y + 17, 208, 35, 16, 16, 256, 256);
        }

        // Condition icon: lit when the tier's condition is met, always for the basic tier.
        boolean lit = tier == FlaskTier.BASIC || menu.conditionMet();
        // The icon column is 200 + ordinal × 14 (ordinal 2 gives 228); row 0 is the lit icon and
        // row 14 the unlit one.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ICON_X, y + ICON_Y,
                200 + tier.ordinal() * ICON_SIZE, lit ? 0 : ICON_SIZE, ICON_SIZE, ICON_SIZE, 256, 256);

        // Progress arrow, filled by the permille progress.
        int fill = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
        if (fill > 0) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ARROW_X, y + ARROW_Y, 176, 0, fill, ARROW_H, 256, 256);
        }

    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);

        // Status line with progress and speed; the remaining time is shown on hover.
        FlaskBlockEntity.Status status = menu.status();
        // The key comes from the enum name lower-cased in the root locale, e.g. GROWING becomes
        // status.oreganics.growing.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        if (status == FlaskBlockEntity.Status.GROWING) {
            // Permille divided by 10 gives a whole percent: 637 shows as 63%.
            line.append(" · " + menu.progressPermille() / 10 + "%");
        }
        if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY)
                && menu.speed() > 0.0D) {
            line.append(" · ×" + formatSpeed(menu.speed()));
        }
        // Green while growing or ready, red while a condition is missing, grey otherwise.
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // With more than three module slots, the text ends at x 149 to stay clear of the module
        // column; otherwise it ends at 168. With 100 px of text and right at 168, it starts at 8 +
        // (160 − 100) / 2 = 38.
        int right = menu.tier().moduleSlots() > 3 ? 149 : imageWidth - 8;
        graphics.drawString(font, line, 8 + (right - 8 - font.width(line)) / 2, STATUS_Y, color, false);
    }

    private List<Component> hoverLines(int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        // Priority runs arrow, then condition icon, then slot hints; only the first match adds
        // lines.
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            FlaskBlockEntity.Status status = menu.status();
            lines.add(Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time", Growth.formatSeconds(menu.secondsLeft()))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed", formatSpeed(menu.speed()))
                        .withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(Component.translatable("gui.oreganics.paused")
                        .withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // The basic tier matches neither branch, so its icon has no tooltip.
            if (menu.tier() == FlaskTier.THERMAL) {
                lines.add(menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.heat.on")
                                .withStyle(ChatFormatting.GOLD)
                        : Component.translatable("gui.oreganics.condition.heat.off")
                                .withStyle(ChatFormatting.RED));
            } else if (menu.tier() == FlaskTier.CRYSTAL) {
                lines.add(menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.resonance.on")
                                .withStyle(ChatFormatting.LIGHT_PURPLE)
                        : Component.translatable("gui.oreganics.condition.resonance.off")
                                .withStyle(ChatFormatting.RED));
            }
        } else if (menu.getCarried().isEmpty()) {
            if (isHovering(56, 53, 16, 16, mouseX, mouseY)
                    && !menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil")
                        .withStyle(ChatFormatting.GRAY));
            } else if (isHovering(56, 17, 16, 16, mouseX, mouseY)
                    && !menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore")
                        .withStyle(ChatFormatting.GRAY));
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

    private static int[] ghostIcon(ModuleType type) {
        // The switch expression must cover every ModuleType constant, so adding a module type
        // requires a ghost icon here.
        return switch (type) {
            case GROWTH -> new int[] { 224, 35 };
            case YIELD -> new int[] { 240, 35 };
            case LAVA -> new int[] { 176, 51 };
            case RESONANCE -> new int[] { 192, 51 };
            case REPLICATION -> new int[] { 208, 51 };
        };
    }

    static String formatSpeed(double speed) {
        // Strips trailing zeros and then a bare point: 1.50 becomes "1.5" and 2.00 becomes "2".
        // The decimal point stops the loop, so 10.00 keeps "10".
        String s = String.format(Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
