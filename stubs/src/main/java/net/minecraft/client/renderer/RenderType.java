// Stand-in for net.minecraft.client.renderer.RenderType: how something is drawn (a chunk layer, or a GUI texture).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing; one instance per name. */
public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final Map<ResourceLocation, RenderType> GUI_TEXTURED = new ConcurrentHashMap<>();

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /** The cutout chunk layer, in which every block model here is drawn. */
    public static RenderType cutout() {
        return CUTOUT;
    }

    /** The GUI layer for one texture; the same instance for the same texture. */
    public static RenderType guiTextured(ResourceLocation texture) {
        return GUI_TEXTURED.computeIfAbsent(texture, t -> new RenderType("gui_textured[" + t + "]"));
    }

    /** The name, e.g. {@code cutout}. */
    @Override
    public String toString() {
        return name;
    }
}
