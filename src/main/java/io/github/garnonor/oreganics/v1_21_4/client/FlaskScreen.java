/*
 * Draws the flask container window and its hover text, reading all state through the menu: tier,
 * status, progress in permille, speed, seconds left and whether the condition holds. `renderBg`
 * paints the backdrop, the per-tier module slot frames, ghost icons for empty slots, the condition
 * icon and the progress arrow cropped to progress. `renderLabels` adds a coloured status line.
 * `render` shows item tooltips, then wrapped hover lines that `hoverLines` picks for the arrow,
 * the condition icon or an empty slot. Menu slot 0 is the soil slot, 1 the spore slot, and module
 * i sits at 3 + i.
 */
package io.github.garnonor.oreganics.v1_21_4.client;

import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_4.content.Growth;
import io.github.garnonor.oreganics.v1_21_4.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_4.menu.FlaskMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The flask window (176×176): soil and spore slots, module slots with ghost
 * icons, the condition icon, the progress arrow and a status line.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

    /**
     * Sampled as a 256×256 sheet. The 176×176 backdrop sits at (0, 0) and every icon and overlay
     * is taken from the columns at u ≥ 176 to its right.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "oreganics", "textures/gui/flask.png");

    /**
     * These offsets are relative to `leftPos`/`topPos`, the same frame `isHovering` uses, so
     * drawing and hit-testing share them.
     */
    private static final int ARROW_X = 79;   // progress arrow
    private static final int ARROW_Y = 34;
    private static final int ARROW_W = 24;
    private static final int ARROW_H = 17;
    private static final int ICON_X = 57;    // condition icon
    private static final int ICON_Y = 36;
    private static final int ICON_SIZE = 14;
    private static final int STATUS_Y = 72;  // status line below the slots
    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 176;
        // 176 - 94 = 82 px from the top.
        this.inventoryLabelY = this.imageHeight - 94; // "Inventory" header just above the player inventory
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The slot item tooltip is drawn first and the element hover lines after, so the latter
        // end up on top.
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
        // Hover lines for the non-item elements, wrapped at 220 px.
        List<Component> lines = hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            // `split` breaks one component into as many lines as needed to stay within 220 px.
            for (Component line : lines) wrapped.addAll(font.split(line, 220));
            g.renderTooltip(font, wrapped, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;
        // Backdrop first.
        g.blit(RenderType::guiTextured, TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
        FlaskTier tier = this.menu.tier();
        // Module slots: the slot frame plus, while the slot is empty, the module's ghost icon.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            int sy = FlaskMenu.moduleY(tier, i);
            // The slot frame.
            g.blit(RenderType::guiTextured, TEXTURE, x + 152 - 1, y + sy - 1, 176, 17, 18, 18, 256, 256);
            // Module i lives at menu slot 3 + i.
            if (!this.menu.getSlot(3 + i).hasItem()) {
                int[] ghost = ghostIcon(tier.modules().get(i));
                g.blit(RenderType::guiTextured, TEXTURE, x + 152, y + sy, ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }
        // The soil and spore slots' ghosts, shown only while the slot is empty.
        if (!this.menu.getSlot(0).hasItem()) {
            g.blit(RenderType::guiTextured, TEXTURE, x + 56, y + 53, 192, 35, 16, 16, 256, 256);
        }
        if (!this.menu.getSlot(1).hasItem()) {
            g.blit(RenderType::guiTextured, TEXTURE, x + 56, y + 17, 208, 35, 16, 16, 256, 256);
        }
        // The condition icon, lit while the condition is met; basic has no
        // condition, so it is always lit.
        boolean lit = tier == FlaskTier.BASIC || this.menu.conditionMet();
        // The column is picked by tier ordinal and the row by state: ordinal 1 gives u = 200 + 14
        // = 214, with v 0 when lit and v 14 when not.
        g.blit(RenderType::guiTextured, TEXTURE, x + ICON_X, y + ICON_Y, 200 + tier.ordinal() * ICON_SIZE, lit ? 0 : ICON_SIZE, ICON_SIZE, ICON_SIZE, 256, 256);
        // Progress arrow: filled overlay cropped by progress.
        int fill = Math.min(ARROW_W, this.menu.progressPermille() * ARROW_W / 1000);
        if (fill > 0) {
            g.blit(RenderType::guiTextured, TEXTURE, x + ARROW_X, y + ARROW_Y, 176.0F, 0.0F, fill, ARROW_H, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        // The status line, centred between the left edge and the module column.
        FlaskBlockEntity.Status status = this.menu.status();
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        // Permille to whole percent by truncation: 537 shows as 53%.
        if (status == FlaskBlockEntity.Status.GROWING) line.append(" · " + this.menu.progressPermille() / 10 + "%");
        // Speed is appended only while growing or ready and only when positive.
        if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY) && this.menu.speed() > 0)
            line.append(" · ×" + formatSpeed(this.menu.speed()));
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;        // working
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E; // failing condition
            default -> 0xFF404040;
        };
        // With more than three module slots the line stops at x 149, left of the module column at
        // 152; otherwise it spans to 168. Centring example: right 168 and a 60 px line give x = 8
        // + (168 - 8 - 60) / 2 = 58.
        int right = this.menu.tier().moduleSlots() > 3 ? 149 : this.imageWidth - 8;
        g.drawString(this.font, line, 8 + (right - 8 - font.width(line)) / 2, STATUS_Y, color, false);
    }

    /** The non-item hover lines for the hovered element, or none. */
    private List<Component> hoverLines(int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        // Only one branch yields lines: the arrow wins over the icon, which wins over the slots.
        if (this.isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            // The status plus its readings.
            FlaskBlockEntity.Status status = this.menu.status();
            lines.add(Component.translatable("status.oreganics."
                    + status.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress",
                        this.menu.progressPermille() / 10).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time",
                        Growth.formatSeconds(this.menu.secondsLeft())).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed",
                        formatSpeed(this.menu.speed())).withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                // The details are the icon's job.
                lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                // Paused shows progress only, with no time or speed.
                lines.add(Component.translatable("gui.oreganics.progress",
                        this.menu.progressPermille() / 10).withStyle(ChatFormatting.GRAY));
            }
        } else if (this.isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // The basic tier gets no icon lines, since it has no condition.
            if (this.menu.tier() == FlaskTier.THERMAL) {
                lines.add(this.menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.heat.on").withStyle(ChatFormatting.GOLD)
                        : Component.translatable("gui.oreganics.condition.heat.off").withStyle(ChatFormatting.RED));
            } else if (this.menu.tier() == FlaskTier.CRYSTAL) {
                lines.add(this.menu.conditionMet()
                        ? Component.translatable("gui.oreganics.condition.resonance.on").withStyle(ChatFormatting.LIGHT_PURPLE)
                        : Component.translatable("gui.oreganics.condition.resonance.off").withStyle(ChatFormatting.RED));
            }
        } else if (this.menu.getCarried().isEmpty()) {
            // Empty slots explain their ghosts: soil, spore, and each module slot its module.
            if (this.isHovering(56, 53, 16, 16, mouseX, mouseY)
                    && !this.menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil").withStyle(ChatFormatting.GRAY));
            } else if (this.isHovering(56, 17, 16, 16, mouseX, mouseY)
                    && !this.menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore").withStyle(ChatFormatting.GRAY));
            } else {
                // Reached only when the cursor holds nothing and neither the soil nor the spore
                // ghost is hovered. Each empty module slot under the mouse names its module.
                for (int i = 0; i < this.menu.tier().moduleSlots(); i++) {
                    if (this.isHovering(152, FlaskMenu.moduleY(this.menu.tier(), i), 16, 16, mouseX, mouseY)
                            && !this.menu.getSlot(3 + i).hasItem()) {
                        // `copy()` gives a fresh component, so `withStyle` does not restyle the
                        // module type's own name.
                        lines.add(this.menu.tier().modules().get(i).displayName().copy()
                                .withStyle(ChatFormatting.GRAY));
                    }
                }
            }
        }
        // An empty list makes `render` skip the extra tooltip.
        return lines;
    }

    /** The ghost icon's (u, v) in the texture for an empty module slot. */
    private static int[] ghostIcon(ModuleType type) {
        // With no default, this switch must cover every `ModuleType` constant to compile.
        return switch (type) {
            case GROWTH -> new int[]{224, 35};
            case YIELD -> new int[]{240, 35};
            case LAVA -> new int[]{176, 51};
            case RESONANCE -> new int[]{192, 51};
            case REPLICATION -> new int[]{208, 51};
        };
    }

    /** "0.25" → "0.25", "1.0" → "1"; trailing zeros stripped. */
    static String formatSpeed(double speed) {
        // `ROOT` keeps '.' as the decimal point whatever the user's locale. Trace: 1.0 → "1.00" →
        // "1." → "1", and 1.5 → "1.50" → "1.5"; values are rounded to two decimals first.
        String s = String.format(java.util.Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
