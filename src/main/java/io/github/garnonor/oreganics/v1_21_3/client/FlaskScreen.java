/*
 * Draws the flask's container window from one texture sheet and reads every live value from the
 * FlaskMenu: tier, status, progress in permille, speed, seconds left and whether the tier's
 * condition holds. renderBg lays down the backdrop, the module slot frames, faded hints for empty
 * slots, the condition icon and the progress arrow. renderLabels writes a colored status line, and
 * render then adds the wrapped hover lines that hoverLines picks for the region under the mouse.
 */
package io.github.garnonor.oreganics.v1_21_3.client;

import io.github.garnonor.oreganics.v1_21_3.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_3.content.Growth;
import io.github.garnonor.oreganics.v1_21_3.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_3.menu.FlaskMenu;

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
 * The flask window, drawn from a single texture: the backdrop, the module slots, the slot icons
 * and the progress arrow. All text comes from the language file.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

    /**
     * Every blit below reads from this one sheet and passes 256, 256 as its size, so all u/v
     * offsets are pixels of a 256×256 image.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");

    // Positions within the window.
    private static final int ARROW_X = 79;
    private static final int ARROW_Y = 34;
    private static final int ARROW_W = 24;
    private static final int ARROW_H = 17;
    /**
     * The arrow and icon rectangles are used both by renderBg for drawing and by hoverLines for
     * hit tests, so moving one moves both.
     */
    private static final int ICON_X = 57;
    private static final int ICON_Y = 36;
    private static final int ICON_SIZE = 14;
    private static final int STATUS_Y = 72;

    public FlaskScreen(FlaskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // A 176×176 window; the inventory label sits 94 pixels above the bottom edge, at y = 82.
        this.imageHeight = 176;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        // Custom hover lines, drawn after the vanilla tooltip and wrapped at a fixed width.
        List<Component> lines = this.hoverLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            for (Component line : lines) {
                // Each line is split at 220 pixels of font width, so a long translated line
                // becomes several tooltip rows.
                wrapped.addAll(this.font.split(line, 220));
            }
            graphics.renderTooltip(this.font, wrapped, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        graphics.blit(RenderType::guiTextured, TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        FlaskTier tier = this.menu.tier();
        for (int i = 0; i < tier.moduleSlots(); i++) {
            // moduleY gives the y of module slot i for this tier and x is fixed at 152; the 18×18
            // frame is blitted one pixel up and left so it surrounds the 16×16 slot.
            int sy = FlaskMenu.moduleY(tier, i);
            // The slot background of each module slot.
            graphics.blit(RenderType::guiTextured, TEXTURE, x + 152 - 1, y + sy - 1, 176, 17, 18, 18, 256, 256);
            // An empty module slot shows a faded icon of the module it takes.
            if (!this.menu.getSlot(3 + i).hasItem()) {
                // Menu slots from index 3 on hold the modules in the tier's module order, so slot
                // 3 + i pairs with tier.modules().get(i) and its hint icon.
                int[] ghost = ghostIcon(tier.modules().get(i));
                graphics.blit(RenderType::guiTextured, TEXTURE, x + 152, y + sy, ghost[0], ghost[1], 16, 16, 256, 256);
            }
        }

        // Faded icons in the empty soil and spore slots.
        if (!this.menu.getSlot(0).hasItem()) {
            // Slot 0 is the soil slot at (56, 53) and slot 1 the spore slot at (56, 17);
            // hoverLines tests the same rectangles.
            graphics.blit(RenderType::guiTextured, TEXTURE, x + 56, y + 53, 192, 35, 16, 16, 256, 256);
        }
        if (!this.menu.getSlot(1).hasItem()) {
            graphics.blit(RenderType::guiTextured, TEXTURE, x + 56, y + 17, 208, 35, 16, 16, 256, 256);
        }

        // The tier's condition icon, lit while the condition is met; the basic flask's is always lit.
        boolean lit = tier == FlaskTier.BASIC || this.menu.conditionMet();
        // One 14-pixel column per tier ordinal, starting at u = 200, with the lit row at v = 0 and
        // the dark row at v = 14; ordinal 2 unlit, for instance, reads from (228, 14).
        graphics.blit(RenderType::guiTextured, TEXTURE, x + ICON_X, y + ICON_Y, 200 + tier.ordinal() * ICON_SIZE,
                lit ? 0 : ICON_SIZE, ICON_SIZE, ICON_SIZE, 256, 256);

        // Scales permille to the 24-pixel arrow with integer division: 500 gives 12 pixels, 999
        // gives 23, and anything above 1000 is capped at the full 24.
        int fill = Math.min(ARROW_W, this.menu.progressPermille() * ARROW_W / 1000);
        if (fill > 0) {
            // The filled arrow at (176, 0) is cut to fill pixels wide, so it grows from left to
            // right; zero or negative progress draws no overlay.
            graphics.blit(RenderType::guiTextured, TEXTURE, x + ARROW_X, y + ARROW_Y, 176, 0, fill, ARROW_H, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        FlaskBlockEntity.Status status = this.menu.status();
        // The key comes from the lowercased enum name, e.g. NO_HEAT becomes
        // status.oreganics.no_heat; Locale.ROOT keeps the lowercasing the same in every system
        // locale.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        if (status == FlaskBlockEntity.Status.GROWING) {
            // Integer division truncates: 745 permille shows as 74%.
            line.append(" · " + this.menu.progressPermille() / 10 + "%");
        }
        if (status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY) {
            // A speed of zero or less is left off the line.
            if (this.menu.speed() > 0) {
                line.append(" · ×" + formatSpeed(this.menu.speed()));
            }
        }
        // Opaque ARGB colors: green while growing or ready, red when heat or resonance is missing,
        // grey for every other status.
        int color = switch (status) {
            case GROWING -> 0xFF2E7D1E;
            case READY -> 0xFF2E7D1E;
            case NO_HEAT -> 0xFFA0281E;
            case NO_RESONANCE -> 0xFFA0281E;
            default -> 0xFF404040;
        };
        // Centered in the space left of the module column on tiers with more than three modules,
        // otherwise across the whole window.
        int boxRight = this.menu.tier().moduleSlots() > 3 ? 149 : this.imageWidth - 8;
        // Centered between 8 and boxRight: a 60-pixel line with boxRight 168 starts at 8 + (168 -
        // 8 - 60) / 2 = 58; false turns off the text shadow.
        graphics.drawString(this.font, line, 8 + (boxRight - 8 - this.font.width(line)) / 2, STATUS_Y, color, false);
    }

    /**
     * Regions are checked in the order arrow, condition icon, then slots, and an empty result
     * means render adds no extra tooltip; isHovering takes coordinates relative to the window's
     * corner.
     */
    private List<Component> hoverLines(int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        if (this.isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
            FlaskBlockEntity.Status status = this.menu.status();
            lines.add(Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.WHITE));
            if (status == FlaskBlockEntity.Status.GROWING) {
                lines.add(Component.translatable("gui.oreganics.progress", this.menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.time", Growth.formatSeconds(this.menu.secondsLeft()))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.oreganics.speed", formatSpeed(this.menu.speed()))
                        .withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
                lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
            } else if (status == FlaskBlockEntity.Status.PAUSED) {
                lines.add(Component.translatable("gui.oreganics.progress", this.menu.progressPermille() / 10)
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (this.isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
            // Only the thermal and crystal tiers get a line here; hovering the basic flask's icon
            // adds nothing.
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
            // Slot hints only while nothing is carried, and only over empty slots.
            if (this.isHovering(56, 53, 16, 16, mouseX, mouseY) && !this.menu.getSlot(0).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.soil").withStyle(ChatFormatting.GRAY));
            } else if (this.isHovering(56, 17, 16, 16, mouseX, mouseY) && !this.menu.getSlot(1).hasItem()) {
                lines.add(Component.translatable("gui.oreganics.slot.spore").withStyle(ChatFormatting.GRAY));
            } else {
                // An empty module slot is named after the module it takes.
                for (int i = 0; i < this.menu.tier().moduleSlots(); i++) {
                    // Same 152 and moduleY position as the module slots drawn in renderBg.
                    if (this.isHovering(152, FlaskMenu.moduleY(this.menu.tier(), i), 16, 16, mouseX, mouseY)
                            && !this.menu.getSlot(3 + i).hasItem()) {
                        lines.add(this.menu.tier().modules().get(i).displayName().copy().withStyle(ChatFormatting.GRAY));
                    }
                }
            }
        }
        return lines;
    }

    /** Texture coordinates of a module's faded icon, drawn under an empty module slot. */
    private static int[] ghostIcon(ModuleType type) {
        // The switch has no default, so it must list every ModuleType; a new constant without an
        // icon here fails to compile.
        return switch (type) {
            case GROWTH -> new int[] { 224, 35 };
            case YIELD -> new int[] { 240, 35 };
            case LAVA -> new int[] { 176, 51 };
            case RESONANCE -> new int[] { 192, 51 };
            case REPLICATION -> new int[] { 208, 51 };
        };
    }

    // %.2f then trailing zeros off: a speed reads "2", "3.5" or "1.25", never three decimals.
    static String formatSpeed(double speed) {
        // Locale.ROOT fixes the decimal point as '.'; 2.00 then loses its zeros to '2.' and the
        // dot step gives '2', while 3.50 gives '3.5'. The loop stops at the dot, so integer zeros
        // such as those of 10 are kept.
        String s = String.format(Locale.ROOT, "%.2f", speed);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
