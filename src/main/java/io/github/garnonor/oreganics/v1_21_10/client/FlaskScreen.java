/*
 * Draws the flask container screen on the client from live FlaskMenu values read every frame:
 * tier, status, progress permille, speed, condition flag and seconds left. renderBg blits the
 * shared texture panel, module-slot frames, empty-slot ghost icons, a per-tier condition icon and
 * a progress arrow. renderLabels adds a coloured status line under the slots. render draws the
 * screen and the vanilla item tooltip, then asks hoverLines for custom lines over the arrow,
 * condition icon or empty slots and queues them as a wrapped tooltip.
 */
package io.github.garnonor.oreganics.v1_21_10.client;

import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_10.content.Growth;
import io.github.garnonor.oreganics.v1_21_10.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_10.menu.FlaskMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The flask GUI — one texture shared by all tiers: the 176×176 background panel, the progress
 * arrow at (176,0), the 18×18 module-slot frame at (176,17), empty-slot ghost icons and one
 * condition icon per flask tier (lit / unlit rows). Below the slots sits a colour-coded status line.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

    /**
     * Every blit below samples this texture as a 256×256 sheet, so the source u/v values are pixel
     * offsets into that sheet.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");
    /**
     * Arrow rectangle relative to the panel; both the blit in renderBg and the hover test in
     * hoverLines read it, so both move together when these change.
     */
    private static final int ARROW_X = 79, ARROW_Y = 34, ARROW_W = 24, ARROW_H = 17;
    /**
     * Condition icon rectangle; like the arrow, it is shared by drawing and hover detection.
     */
    private static final int ICON_X = 57, ICON_Y = 36, ICON_SIZE = 14;
    /**
     * Status line y relative to topPos, used by renderLabels.
     */
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Sizes are set in the constructor, before the base class computes leftPos/topPos from
        // them.
        imageWidth = 176;
        imageHeight = 176;
        // Derived from the height: 176 − 94 = 82, so the inventory label follows if imageHeight
        // changes.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render draws background, slots and labels, and renderTooltip draws the hovered
        // item's tooltip, before the custom lines are considered.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // Custom hover lines for the arrow, condition icon and empty slots, wrapped to 220px.
        List<Component> lines = hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            // font.split breaks each component into rows at most 220px wide, so one component can
            // become several rows.
            for (Component line : lines) wrapped.addAll(font.split(line, 220));
            // An empty list from hoverLines skips this call, leaving no custom tooltip for that
            // frame.
            graphics.setTooltipForNextFrame(wrapped, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Copies the whole 176×176 panel from the sheet's top-left corner.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, imageWidth, imageHeight, 256, 256);

        // Module slots: an 18×18 frame around each 16×16 slot, plus a ghost icon while empty.
        FlaskTier tier = menu.tier();
        // Only the tier's own module count is drawn; module i lives in menu slot 3 + i, in the
        // same order as tier.modules().
        for (int i = 0; i < tier.moduleSlots(); i++) {
            int sy = FlaskMenu.moduleY(tier, i);
            // The −1 offsets on both axes centre the 18px frame on the 16px slot at x 152.
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152 - 1, y + sy - 1,
                    176f, 17f, 18, 18, 256, 256);
            if (!menu.getSlot(3 + i).hasItem()) {
                // Picks the ghost by the module type the tier assigns to slot i, so each empty
                // slot hints at what it accepts.
                int[] ghost = ghostIcon(tier.modules().get(i));
                graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152, y + sy,
                        ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }
        // Empty-slot ghosts for the soil and spore slots.
        if (!menu.getSlot(0).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 53, 192f, 35f, 16, 16, 256, 256);
        }
        if (!menu.getSlot(1).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 17, 208f, 35f, 16, 16, 256, 256);
        }
        // Per-tier condition icon: lit row when the condition is met (always for the basic tier).
        boolean lit = tier == FlaskTier.BASIC || menu.conditionMet();
        // The icon column steps 14px per tier ordinal from u 200, e.g. ordinal 2 → u 228; v 0 is
        // the lit row and v 14 the unlit row.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ICON_X, y + ICON_Y,
                200 + tier.ordinal() * 14, lit ? 0f : 14f, ICON_SIZE, ICON_SIZE, 256, 256);
        // Progress arrow, filled left to right by the progress permille.
        int fill = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
        // At zero width nothing is blitted.
        if (fill > 0) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ARROW_X, y + ARROW_Y,
                    176f, 0f, fill, ARROW_H, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        FlaskBlockEntity.Status status = menu.status();
        // The key comes from the lowercased enum name, e.g. GROWING → status.oreganics.growing;
        // ROOT keeps the lowercasing independent of the user's locale.
        MutableComponent line = Component.translatable("status.oreganics."
                + status.name().toLowerCase(Locale.ROOT));
        if (status == FlaskBlockEntity.Status.GROWING) {
            // Permille / 10 truncates, e.g. 437 → 43%.
            line.append(" · " + menu.progressPermille() / 10 + "%");
        }
        // The speed suffix appears only while growing or ready and only for a positive speed.
        if ((status == FlaskBlockEntity.Status.GROWING
                || status == FlaskBlockEntity.Status.READY)
                && menu.speed() > 0) {
            line.append(" · ×" + formatSpeed(menu.speed()));
        }
        // Colours are ARGB with full alpha; every status not listed, such as PAUSED, falls to dark
        // grey.
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;    // green — works
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E; // red — needs a condition the player can fix
            default -> 0xFF404040;
        };
        // Centre the line over the area left of the module column when it is wider than 3 slots.
        int slotAreaRight = menu.tier().moduleSlots() > 3 ? 149 : imageWidth - 8;
        // Example: a 100px line over the 8–168 area gives 8 + (160 − 100) / 2 = 38; a line wider
        // than the area yields an x left of 8.
        int lineX = 8 + (slotAreaRight - 8 - font.width(line)) / 2;
        graphics.drawString(font, line, lineX, STATUS_Y, color, false);
    }

    // --- hover tooltips ------------------------------------------------------------------------

    private List<Component> hoverLines(int mouseX, int mouseY) {
        // Branches are exclusive: the arrow wins over the icon, which wins over the slot hints; an
        // empty result means no custom tooltip.
        List<Component> lines = new ArrayList<>();
        // isHovering takes panel-relative coordinates, the same ones used when drawing.
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            FlaskBlockEntity.Status status = menu.status();
            lines.add(Component.translatable("status.oreganics."
                    + status.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress",
                        menu.progressPermille() / 10).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time",
                        Growth.formatSeconds(menu.secondsLeft())).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed",
                        formatSpeed(menu.speed())).withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT
                    || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(Component.translatable("gui.oreganics.paused")
                        .withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                // PAUSED shows the truncated percentage but no time or speed lines.
                lines.add(Component.translatable("gui.oreganics.progress",
                        menu.progressPermille() / 10).withStyle(ChatFormatting.GRAY));
            }
            // Other statuses: the state word alone.
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // Only THERMAL and CRYSTAL add a condition line; for any other tier the icon has no
            // tooltip.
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
            // Hints for empty slots, only while nothing is carried.
            if (isHovering(56, 53, 16, 16, mouseX, mouseY) && !menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil")
                        .withStyle(ChatFormatting.GRAY));
            } else if (isHovering(56, 17, 16, 16, mouseX, mouseY) && !menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore")
                        .withStyle(ChatFormatting.GRAY));
            } else {
                // Uses the same x 152 and moduleY positions as the frames in renderBg, so the hint
                // area is the 16×16 slot inside each frame.
                for (int i = 0; i < menu.tier().moduleSlots(); i++) {
                    if (isHovering(152, FlaskMenu.moduleY(menu.tier(), i), 16, 16, mouseX, mouseY)
                            && !menu.getSlot(3 + i).hasItem()) {
                        // copy() yields a MutableComponent to style, leaving the returned display
                        // name itself unstyled.
                        lines.add(menu.tier().modules().get(i).displayName()
                                .copy().withStyle(ChatFormatting.GRAY));
                    }
                }
            }
        }
        return lines;
    }

    /** Ghost-icon texture position for an empty module slot of the given type. */
    private static int[] ghostIcon(ModuleType type) {
        // A switch expression over the enum with no default, so a new ModuleType constant without
        // a case here fails to compile.
        return switch (type) {
            case GROWTH -> new int[] {224, 35};
            case YIELD -> new int[] {240, 35};
            case LAVA -> new int[] {176, 51};
            case RESONANCE -> new int[] {192, 51};
            case REPLICATION -> new int[] {208, 51};
        };
    }

    /** Up to two decimals, trailing zeros trimmed: 1 / 1.5 / 1.25. */
    static String formatSpeed(double speed) {
        // ROOT locale guarantees '.' as the separator, which the trimming below depends on; %.2f
        // rounds to two decimals.
        String s = String.format(java.util.Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        // A bare trailing dot is removed too, so "1." becomes "1".
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
