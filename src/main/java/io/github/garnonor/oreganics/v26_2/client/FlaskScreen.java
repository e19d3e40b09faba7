/*
 * This client screen renders the flask menu entirely from the values FlaskMenu exposes: tier, slot
 * contents, status, progress in permille, speed, seconds left and whether the tier's condition is
 * met. extractBackground draws the panel from one 256×256 texture, then the module slot frames,
 * ghost icons for empty slots, the tier condition icon and the progress arrow. extractLabels
 * writes a coloured status line, and extractRenderState adds tooltips afterwards by asking
 * hoverLines which region the cursor is over. The same GUI-relative constants feed both drawing
 * and isHovering, so the hover areas line up with what is drawn.
 */
package io.github.garnonor.oreganics.v26_2.client;

import io.github.garnonor.oreganics.v26_2.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_2.content.FlaskTier;
import io.github.garnonor.oreganics.v26_2.content.Growth;
import io.github.garnonor.oreganics.v26_2.content.ModuleType;
import io.github.garnonor.oreganics.v26_2.menu.FlaskMenu;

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

public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");

    /**
     * These positions are relative to the panel's top-left corner, which is what isHovering
     * expects.
     */
    private static final int ARROW_X = 79, ARROW_Y = 34;
    private static final int ARROW_W = 24, ARROW_H = 17;
    private static final int ICON_X = 57, ICON_Y = 36, ICON_SIZE = 14;
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 176);
        // With a 176-high image the inventory label sits at y 82.
        this.inventoryLabelY = imageHeight - 94;
    }

    /** Adds the wrapped hover tooltip lines. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<Component> lines = hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            for (Component line : lines) {
                // Each component is wrapped at 220 pixels, so one line may become several tooltip
                // rows.
                wrapped.addAll(font.split(line, 220));
            }
            graphics.setTooltipForNextFrame(wrapped, mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        // The panel is read from u,v 0,0; the other icons come from the region to its right in the
        // same atlas.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, imageWidth, imageHeight, 256, 256);

        FlaskTier tier = menu.tier();
        // The number of module slots depends on the tier, and moduleY gives each slot's top edge.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            int sy = FlaskMenu.moduleY(tier, i);
            // Slot background for each module slot.
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152 - 1, y + sy - 1,
                    176, 17, 18, 18, 256, 256);
            // Ghost icon: which module goes into which slot.
            if (!menu.getSlot(3 + i).hasItem()) {
                // Module slots start at menu index 3; indices 0 and 1 are the soil and spore slots
                // drawn below.
                int[] ghost = ghostIcon(tier.modules().get(i));
                graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152, y + sy,
                        ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }
        // Ghost icons in empty soil and spore slots.
        if (!menu.getSlot(0).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 53, 192, 35, 16, 16, 256, 256);
        }
        if (!menu.getSlot(1).hasItem()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 17, 208, 35, 16, 16, 256, 256);
        }
        // Tier condition icon; the basic tier is always lit.
        boolean lit = tier == FlaskTier.BASIC || menu.conditionMet();
        // The icon's u moves 14 pixels per tier ordinal, and its v picks the lit row (0) or the
        // unlit row (14); for example, ordinal 2 reads u 228.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ICON_X, y + ICON_Y,
                200 + tier.ordinal() * ICON_SIZE, lit ? 0 : ICON_SIZE, ICON_SIZE, ICON_SIZE, 256, 256);
        // Progress arrow, filled from progressPermille.
        int fill = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
        // The fill is progressPermille × 24 / 1000, capped at 24: 500 gives 12 pixels, and
        // anything under 42 gives 0, in which case nothing is drawn.
        if (fill > 0) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ARROW_X, y + ARROW_Y, 176, 0, fill, ARROW_H, 256, 256);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // Status line centred left of the module column.
        FlaskBlockEntity.Status status = menu.status();
        // The key is built from the lowercased enum name using Locale.ROOT, so NO_HEAT maps to
        // status.oreganics.no_heat.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(java.util.Locale.ROOT));
        if (status == FlaskBlockEntity.Status.GROWING) {
            // Integer division truncates, so 999 permille shows as 99%.
            line.append(" · " + (menu.progressPermille() / 10) + "%");
        }
        // Speed is shown only while growing or ready, and only when positive.
        if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY)
                && menu.speed() > 0) {
            line.append(" · ×" + formatSpeed(menu.speed()));
        }
        // Colour by status.
        int color = switch (status) {
            // Colours are ARGB with full alpha: green for growing or ready, red for a missing
            // condition, grey otherwise.
            case GROWING, READY -> 0xFF2E7D1E;
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // With more than three modules the line is centred over the narrower space.
        int right = menu.tier().moduleSlots() > 3 ? 8 + 141 : imageWidth - 8;
        int px = 8 + (right - 8 - font.width(line)) / 2;
        graphics.text(font, line, px, STATUS_Y, color, false);
        // Tooltips are in the extraction phase (render state), not here; see hoverLines().
    }

    private List<Component> hoverLines(int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        // Regions are tested in order and only the first match adds lines: the arrow, then the
        // condition icon, then the slot hints.
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            FlaskBlockEntity.Status status = menu.status();
            lines.add(Component.translatable("status.oreganics." + status.name().toLowerCase(java.util.Locale.ROOT))
                    .withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time", Growth.formatSeconds(menu.secondsLeft()))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed", formatSpeed(menu.speed()))
                        .withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // The basic tier has no condition, so its icon gets no tooltip.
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
            // Slot hints appear only when the cursor carries nothing and the hovered slot is
            // empty.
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

    /** Texture coordinates of a module's ghost icon. */
    private static int[] ghostIcon(ModuleType type) {
        // A switch expression over the enum with no default has to cover every ModuleType, so
        // adding a constant breaks compilation until an icon is assigned here.
        return switch (type) {
            case GROWTH -> new int[]{224, 35};
            case YIELD -> new int[]{240, 35};
            case LAVA -> new int[]{176, 51};
            case RESONANCE -> new int[]{192, 51};
            case REPLICATION -> new int[]{208, 51};
        };
    }

    /** Rounded multiplier without a trailing ".00" — 1.85, 2, 0.5. */
    static String formatSpeed(double speed) {
        // Locale.ROOT guarantees a '.' separator. Trailing zeros are stripped first and then a
        // bare dot, so 10 becomes "10.00", then "10.", then "10", because the loop stops at the
        // dot.
        String s = String.format(java.util.Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
