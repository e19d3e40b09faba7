/*
 * Draws the flask container window on the client, reading every live value from the menu: tier,
 * status, progress in permille, speed, seconds left, the condition flag and slot contents.
 * extractBackground paints the texture, module slot frames, ghost icons for empty slots, the
 * condition icon and the progress arrow. extractLabels adds a coloured status line.
 * extractRenderState runs the standard pass and then queues a wrapped tooltip built by hoverLines.
 * Slot indices follow one layout throughout: 0 is soil, 1 is spore, module slot i is 3 + i, and
 * module slot heights come from FlaskMenu.moduleY.
 */
package io.github.garnonor.oreganics.v26_3.client;

import io.github.garnonor.oreganics.v26_3.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_3.content.FlaskTier;
import io.github.garnonor.oreganics.v26_3.content.Growth;
import io.github.garnonor.oreganics.v26_3.content.ModuleType;
import io.github.garnonor.oreganics.v26_3.menu.FlaskMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The flask screen: soil and spore slots, a condition icon, a progress arrow,
 * and the tier's module slots along the right edge.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

    /**
     * Sampled as a 256x256 sheet: the background at the origin, the arrow fill at (176, 0), the
     * slot frame at (176, 17), ghost glyphs from v 35 and the per-tier condition icons from u 200.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");

    /** Position and size of the progress arrow. */
    private static final int ARROW_X = 79, ARROW_Y = 34, ARROW_W = 24, ARROW_H = 17;
    /**
     * Condition icon position and size; in the texture one icon per tier sits side by side from u
     * 200, with the unlit row one icon height below the lit row.
     */
    private static final int ICON_X = 57, ICON_Y = 36, ICON_SIZE = 14;
    /** Y of the status line. */
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        // The window is 176 by 176, so the inventory label lands at 176 - 94 = 82.
        super(menu, inventory, title, 176, 176);
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The standard pass runs first and the tooltip is queued after it, so the tooltip is taken
        // up on the next frame over everything drawn here.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<Component> lines = hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            // Wrap the hover lines to 220 pixels.
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            for (Component line : lines) {
                wrapped.addAll(font.split(line, 220));
            }
            graphics.setTooltipForNextFrame(wrapped, mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;

        // Copies the window-sized rectangle from the top-left of the texture as the backdrop.
        graphics.blit(RenderPipelines.GUI_TEXTURED_2, TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        FlaskTier tier = this.menu.tier();

        // Module slot frames, with a ghost icon of the expected module in
        // every empty one; soil and spore slots get ghost icons as well.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            int sy = FlaskMenu.moduleY(tier, i);
            // The 18x18 frame is drawn one pixel up and left so that it surrounds the 16x16 slot
            // at x 152.
            graphics.blit(RenderPipelines.GUI_TEXTURED_2, TEXTURE, x + 152 - 1, y + sy - 1, 176, 17, 18, 18, 256, 256);
            // Module slot i is menu slot 3 + i; slot 2 gets no frame or ghost icon here.
            if (!this.menu.getSlot(3 + i).hasItem()) {
                // Relies on tier.modules() holding at least moduleSlots() entries, index i naming
                // the module expected in slot i.
                int[] uv = ghostIcon(tier.modules().get(i));
                graphics.blit(RenderPipelines.GUI_TEXTURED_2, TEXTURE, x + 152, y + sy, uv[0], uv[1], 16, 16, 256, 256);
            }
        }
        if (!this.menu.getSlot(0).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED_2, TEXTURE, x + 56, y + 53, 192, 35, 16, 16, 256, 256);
        }
        if (!this.menu.getSlot(1).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED_2, TEXTURE, x + 56, y + 17, 208, 35, 16, 16, 256, 256);
        }

        // The condition icon: always lit for the basic tier, otherwise lit
        // only while the tier's condition is met.
        boolean lit = tier == FlaskTier.BASIC || this.menu.conditionMet();
        // u is 200 + ordinal * 14, so ordinal 2 reads from u 228; v is 0 when lit and 14 when
        // unlit.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED_2,
                TEXTURE,
                x + ICON_X,
                y + ICON_Y,
                200 + tier.ordinal() * ICON_SIZE,
                lit ? 0 : ICON_SIZE,
                ICON_SIZE,
                ICON_SIZE,
                256,
                256
        );

        // The arrow fills in proportion to progress.
        int fill = Math.min(ARROW_W, this.menu.progressPermille() * ARROW_W / 1000);
        // For example, 500 permille gives 500 * 24 / 1000 = 12 pixels; integer division truncates,
        // and min caps the width at 24 if permille passes 1000.
        if (fill > 0) {
            // Only the leftmost fill columns of the full arrow sprite are copied, so the arrow
            // grows from left to right.
            graphics.blit(RenderPipelines.GUI_TEXTURED_2, TEXTURE, x + ARROW_X, y + ARROW_Y, 176, 0, fill, ARROW_H, 256, 256);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        FlaskBlockEntity.Status status = this.menu.status();
        // The key comes from the status name in lower case, so NO_HEAT becomes
        // status.oreganics.no_heat; Locale.ROOT keeps the lower-casing from depending on the
        // system language.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        if (status == FlaskBlockEntity.Status.GROWING) {
            // Permille divided by 10 gives a whole percent, so 755 shows as 75%.
            line.append(" · " + this.menu.progressPermille() / 10 + "%");
        }
        // Speed appears only for growing or ready flasks with a positive speed, trimmed by
        // formatSpeed.
        if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY) && this.menu.speed() > 0) {
            line.append(" · ×" + formatSpeed(this.menu.speed()));
        }
        // Colour by status: green while fine, red while a condition is missing,
        // grey otherwise.
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // Centre the line over the slots zone, not the whole window.
        int right = this.menu.tier().moduleSlots() > 3 ? 149 : this.imageWidth - 8;
        // x = 8 + (right - 8 - width) / 2; with right 168 and a 60-pixel line, x is 8 + 50 = 58.
        graphics.text(this.font, line, 8 + (right - 8 - this.font.width(line)) / 2, STATUS_Y, color, false);
    }

    /**
     * Hover lines for the arrow, the condition icon and empty slots.
     */
    private List<Component> hoverLines(int mouseX, int mouseY) {
        // Regions are checked in order (arrow, condition icon, then slots), so only the first
        // region hit adds lines; an empty list means no tooltip.
        List<Component> lines = new ArrayList<>();
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            FlaskBlockEntity.Status status = this.menu.status();
            lines.add(Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress", this.menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
                // Remaining seconds go through Growth.formatSeconds, as the spore tooltip's growth
                // time does.
                lines.add(Component.translatable("gui.oreganics.time", Growth.formatSeconds(this.menu.secondsLeft()))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed", formatSpeed(this.menu.speed()))
                        .withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                // A missing condition shows only the paused hint, without progress.
                lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                lines.add(Component.translatable("gui.oreganics.progress", this.menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // Whether the tier's condition is currently met.
            if (this.menu.tier() == FlaskTier.THERMAL) {
                lines.add(this.menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.heat.on").withStyle(ChatFormatting.GOLD)
                        : Component.translatable("gui.oreganics.condition.heat.off").withStyle(ChatFormatting.RED));
            } else if (this.menu.tier() == FlaskTier.CRYSTAL) {
                lines.add(this.menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.resonance.on").withStyle(ChatFormatting.LIGHT_PURPLE)
                        : Component.translatable("gui.oreganics.condition.resonance.off").withStyle(ChatFormatting.RED));
            }
            // Other tiers show nothing here.
        } else if (this.menu.getCarried().isEmpty()) {
            if (isHovering(56, 53, 16, 16, mouseX, mouseY) && !this.menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil").withStyle(ChatFormatting.GRAY));
            } else if (isHovering(56, 17, 16, 16, mouseX, mouseY) && !this.menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore").withStyle(ChatFormatting.GRAY));
            } else {
                for (int i = 0; i < this.menu.tier().moduleSlots(); i++) {
                    // Hover coordinates are relative to the window, matching those used for the
                    // module frames in extractBackground.
                    if (isHovering(152, FlaskMenu.moduleY(this.menu.tier(), i), 16, 16, mouseX, mouseY)
                            && !this.menu.getSlot(3 + i).hasItem()) {
                        // The display name is copied before styling, so the grey applies to the
                        // copy and not to the component the module type returns.
                        lines.add(this.menu.tier().modules().get(i).displayName().copy().withStyle(ChatFormatting.GRAY));
                    }
                }
            }
        }
        return lines;
    }

    /** The uv of a module's ghost glyph in the texture's icon band. */
    private static int[] ghostIcon(ModuleType type) {
        // The switch names every ModuleType constant and returns the u and v of that module's
        // 16x16 ghost glyph.
        return switch (type) {
            case GROWTH -> new int[]{224, 35};
            case YIELD -> new int[]{240, 35};
            case LAVA -> new int[]{176, 51};
            case RESONANCE -> new int[]{192, 51};
            case REPLICATION -> new int[]{208, 51};
        };
    }

    /**
     * Formats to two decimals, then strips trailing zeros and a bare dot: 1.50 gives "1.5", 2.00
     * gives "2", 0.25 stays "0.25". Locale.ROOT keeps the dot as the decimal separator, which the
     * trimming depends on.
     */
    static String formatSpeed(double speed) {
        String s = String.format(Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
