// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite: a texture on the block atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A texture, known by its id (no pixels). */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    /** The sprite of texture {@code name}, e.g. {@code oreganics:gui/flask}. */
    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    /** The texture's id. */
    public ResourceLocation getName() {
        return name;
    }

    /** The texture's id. */
    @Override
    public String toString() {
        return name.toString();
    }
}
