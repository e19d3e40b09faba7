// Stand-in for net.minecraft.client.gui.GuiGraphics: the GUI drawing context, here a sink that records what is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records every blit, string, item and tooltip drawn into it, in screen pixels (the current
 * {@link #translate} offset applied). Only {@link GuiGraphicsExtractor} creates one, so every
 * {@code GuiGraphics} is also a {@code GuiGraphicsExtractor}.
 */
public class GuiGraphics {
    /** Host-side: one drawn texture region. {@code texture} is the id, e.g. "oreganics:textures/gui/flask.png". */
    public record Blit(String texture, int x, int y, int u, int v, int width, int height) {
    }

    /** Host-side: one drawn string, in ARGB {@code color} (the text's own colour wins over the given one). */
    public record Text(String text, int x, int y, int color) {
    }

    /** Host-side: one drawn tooltip, its lines as plain strings, at the mouse. */
    public record Tooltip(List<String> lines, int x, int y) {
    }

    private final List<Blit> blits = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Tooltip> tooltips = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    GuiGraphics() {
    }

    /** Draws a region of a 256×256 texture (1.21.1). */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        addBlit(texture.toString(), x, y, u, v, width, height);
    }

    /** Draws a region of a texture through a render type such as {@code RenderType::guiTextured} (1.21.2–1.21.5). */
    public void blit(Function<ResourceLocation, RenderType> renderType, ResourceLocation texture, int x, int y,
            float u, float v, int width, int height, int textureWidth, int textureHeight) {
        addBlit(texture.toString(), x, y, (int) u, (int) v, width, height);
    }

    /** Draws a region of a texture through a pipeline (1.21.6–1.21.10). */
    public void blit(RenderPipeline pipeline, ResourceLocation texture, int x, int y,
            float u, float v, int width, int height, int textureWidth, int textureHeight) {
        addBlit(texture.toString(), x, y, (int) u, (int) v, width, height);
    }

    /** Draws a region of a texture through a pipeline (1.21.11 and 26.x). */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y,
            float u, float v, int width, int height, int textureWidth, int textureHeight) {
        addBlit(texture.toString(), x, y, (int) u, (int) v, width, height);
    }

    /** Draws {@code text} at (x, y) and returns the x just past it. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        ChatFormatting own = text.getStyle().getColor();
        int drawn = own == null ? color : (color & 0xFF000000) | own.getColor();
        texts.add(new Text(text.getString(), x + offsetX, y + offsetY, drawn));
        return x + font.width(text);
    }

    /** Draws a tooltip of {@code lines} at the mouse. */
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        List<String> strings = new ArrayList<>();
        for (FormattedCharSequence line : lines) strings.add(line.getString());
        tooltips.add(new Tooltip(List.copyOf(strings), mouseX + offsetX, mouseY + offsetY));
    }

    /** Draws a tooltip of {@code lines} at the mouse, over the rest of the frame. */
    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        renderTooltip(null, lines, mouseX, mouseY);
    }

    /** Host-side: draws an item stack; nothing reads item pixels, so nothing is kept. */
    public void renderItem(ItemStack stack, int x, int y) {
    }

    /** Host-side: moves what is drawn next by (dx, dy), as a pose translation does. */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /** Host-side: the blits drawn so far, in order. */
    public List<Blit> blits() {
        return Collections.unmodifiableList(blits);
    }

    /** Host-side: the strings drawn so far, in order. */
    public List<Text> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Host-side: the tooltips drawn so far, in order. */
    public List<Tooltip> tooltips() {
        return Collections.unmodifiableList(tooltips);
    }

    private void addBlit(String texture, int x, int y, int u, int v, int width, int height) {
        blits.add(new Blit(texture, x + offsetX, y + offsetY, u, v, width, height));
    }
}
