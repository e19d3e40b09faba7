// Stand-in for net.minecraft.client.renderer.block.model.BakedQuad: one drawn face of a model element.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/** A face of a model element. It remembers its model file and element so quads can be told apart. */
public class BakedQuad {
    private final ResourceLocation model;
    private final int element;
    private final Direction direction;

    /** The {@code direction} face of element number {@code element} of model file {@code model}. */
    public BakedQuad(ResourceLocation model, int element, Direction direction) {
        this.model = model;
        this.element = element;
        this.direction = direction;
    }

    /** The face. */
    public Direction getDirection() {
        return direction;
    }

    /** {@code model#element/face}. */
    @Override
    public String toString() {
        return model + "#" + element + "/" + direction;
    }
}
