/*
 * A client screen for FlaskMenu that redraws from the menu's values each frame: tier, status,
 * progress in permille, speed, seconds left and whether the tier's condition is met. renderBg lays
 * out the 176×176 background from a 256×256 texture, with a frame per module slot, ghost icons for
 * empty slots, the condition icon and the progress arrow. renderLabels writes a coloured status
 * line, and render adds custom tooltips from hoverLines. Menu slot 0 is soil, slot 1 is spore and
 * module i is slot 3 + i.
 */
package io.github.garnonor.oreganics.v1_21_8.client;

import io.github.garnonor.oreganics.v1_21_8.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_8.content.Growth;
import io.github.garnonor.oreganics.v1_21_8.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_8.menu.FlaskMenu;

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

/** Shared GUI for all flask tiers: draws the tier's module slots, ghost icons, condition icon and progress. */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");
    /**
     * Used both for drawing the arrow and for its hover test, so the two stay aligned.
     */
    private static final int ARROW_X = 79, ARROW_Y = 34, ARROW_W = 24, ARROW_H = 17;
    /**
     * Shared by the condition icon's blit and its hover test.
     */
    private static final int ICON_X = 57, ICON_Y = 36, ICON_SIZE = 14;
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 176;
        // 176 - 94 = 82, the y of the inventory label.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics gfx, int mx, int my, float pt) {
        super.render(gfx, mx, my, pt);
        // Item tooltips for hovered slots come first; the custom lines below are set for the same
        // frame.
        renderTooltip(gfx, mx, my);
        List<Component> hover = hoverLines(mx, my);
        if (!hover.isEmpty()) {
            // Pre-split long lines to a fixed width.
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            // Each component is wrapped to lines at most 220 pixels wide.
            for (Component c : hover) wrapped.addAll(font.split(c, 220));
            gfx.setTooltipForNextFrame(wrapped, mx, my);
        }
    }

    @Override
    protected void renderBg(GuiGraphics gfx, float pt, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, imageWidth, imageHeight, 256, 256);
        FlaskTier tier = menu.tier();
        // Each module slot gets an 18×18 frame one pixel outside its 16×16 slot at x 152.
        for (int i = 0; i < tier.moduleSlots(); i++) {
            int sy = FlaskMenu.moduleY(tier, i);
            gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 151, y + sy - 1, 176, 17, 18, 18, 256, 256);
            // Ghost only while the slot is empty.
            if (!menu.getSlot(3 + i).hasItem()) {
                // The tier's module list gives the type each slot i expects, which picks the ghost
                // picture.
                int[] ghost = ghostIcon(tier.modules().get(i));
                gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152, y + sy, ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }
        // Soil ghost in slot 0 and spore ghost in slot 1, at the same spots hoverLines tests.
        if (!menu.getSlot(0).hasItem()) {
            gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 53, 192, 35, 16, 16, 256, 256);
        }
        if (!menu.getSlot(1).hasItem()) {
            gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 17, 208, 35, 16, 16, 256, 256);
        }
        // condition icon: column by tier, lower row = condition not met; basic is always lit.
        boolean met = tier == FlaskTier.BASIC || menu.conditionMet();
        // u = 200 + ordinal × 14, so ordinal 2 gives u 228; v is 0 when met and 14 when not.
        gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ICON_X, y + ICON_Y,
                200 + tier.ordinal() * 14, met ? 0 : 14, 14, 14, 256, 256);
        // For example 500 permille gives 500 × 24 / 1000 = 12 pixels, and 999 truncates to 23;
        // values over 1000 are capped at 24.
        int fill = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
        if (fill > 0) {
            gfx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ARROW_X, y + ARROW_Y, 176, 0, fill, ARROW_H, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics gfx, int mouseX, int mouseY) {
        super.renderLabels(gfx, mouseX, mouseY);
        FlaskBlockEntity.Status status = menu.status();
        // Key from the lower-cased enum name, so GROWING maps to status.oreganics.growing;
        // Locale.ROOT keeps the case mapping the same on every system locale.
        MutableComponent text = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        if (status == FlaskBlockEntity.Status.GROWING) {
            // Permille to whole percent, truncating: 999 shows 99%.
            text.append(" · " + menu.progressPermille() / 10 + "%");
        }
        // The speed is shown only while growing or ready, and only when positive.
        if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY) && menu.speed() > 0.0) {
            // speed multiplier
            text.append(" · ×" + formatSpeed(menu.speed()));
        }
        // Colours carry a full alpha byte.
        int color = switch (status) {
            case GROWING, READY -> 0xFF2E7D1E;
            case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // Centres the text between x = 8 and x = right. For example, width 60 in 168 gives x = 58.
        int right = menu.tier().moduleSlots() > 3 ? 149 : imageWidth - 8; // more than three module slots narrow the status band
        gfx.drawString(font, text, 8 + (right - 8 - font.width(text)) / 2, STATUS_Y, color, false);
    }

    /** Tooltip lines for the progress arrow, the condition icon and empty slots. */
    private List<Component> hoverLines(int mx, int my) {
        List<Component> lines = new ArrayList<>();
        // Only the first matching region adds lines: arrow, then condition icon, then slots.
        if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mx, my)) {
            FlaskBlockEntity.Status st = menu.status();
            lines.add(Component.translatable("status.oreganics." + st.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.WHITE));
            if (st == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time", Growth.formatSeconds(menu.secondsLeft()))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed", formatSpeed(menu.speed()))
                        .withStyle(ChatFormatting.GRAY));
            } else if (st == FlaskBlockEntity.Status.NO_HEAT || st == FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
            } else if (st == FlaskBlockEntity.Status.PAUSED) {
                lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mx, my)) {
            // Only the thermal and crystal tiers explain their icon; other tiers add nothing.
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
            // soil / spore slots: labels only
            if (isHovering(56, 53, 16, 16, mx, my) && !menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil").withStyle(ChatFormatting.GRAY));
            } else if (isHovering(56, 17, 16, 16, mx, my) && !menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore").withStyle(ChatFormatting.GRAY));
            } else {
                // named ghosts on the module column
                for (int i = 0; i < menu.tier().moduleSlots(); i++) {
                    // Same column and y as the ghost blit in renderBg.
                    if (isHovering(152, FlaskMenu.moduleY(menu.tier(), i), 16, 16, mx, my)
                            && !menu.getSlot(3 + i).hasItem()) {
                        lines.add(menu.tier().modules().get(i).displayName().copy()
                                .withStyle(ChatFormatting.GRAY));
                    }
                }
            }
        }
        return lines;
    }

    /** Ghost icon uv on the GUI texture (16×16). */
    private static int[] ghostIcon(ModuleType type) {
        // With no default branch, the switch must list every ModuleType constant to compile.
        return switch (type) {
            case GROWTH -> new int[]{224, 35};
            case YIELD -> new int[]{240, 35};
            case LAVA -> new int[]{176, 51};
            case RESONANCE -> new int[]{192, 51};
            case REPLICATION -> new int[]{208, 51};
        };
    }

    /** "2.50" -> "2.5", integral speeds stay integral. */
    static String formatSpeed(double speed) {
        // Rounds to two decimals and then trims: 3.0 becomes "3.00", then "3.", then "3"; 1.256
        // becomes "1.26".
        String s = String.format(Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
