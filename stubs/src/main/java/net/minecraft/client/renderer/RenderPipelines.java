// Stand-in for net.minecraft.client.renderer.RenderPipelines: the game's built-in render pipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** The pipelines GUI blits name. */
public final class RenderPipelines {
    /** Textured GUI quads. */
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
    /** Textured GUI quads, as 26.3 names them. */
    public static final RenderPipeline GUI_TEXTURED_2 = new RenderPipeline("gui_textured_2");

    private RenderPipelines() {
    }
}
