// Stand-in for com.mojang.blaze3d.pipeline.RenderPipeline: a named GPU pipeline, here only a name.
package com.mojang.blaze3d.pipeline;

/** A render pipeline; a plain class, so a method reference never converts to it. */
public class RenderPipeline {
    private final String name;

    /** A pipeline called {@code name}. */
    public RenderPipeline(String name) {
        this.name = name;
    }

    /** The pipeline's name. */
    @Override
    public String toString() {
        return name;
    }
}
