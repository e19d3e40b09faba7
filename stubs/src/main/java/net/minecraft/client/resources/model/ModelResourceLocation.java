// Stand-in for net.minecraft.client.resources.model.ModelResourceLocation: the key of a block state's model.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/**
 * A block id and a variant string such as {@code active=false,stage=0}.
 *
 * @param id      the block's id
 * @param variant the state's {@code property=value} pairs, sorted by property name
 */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    /** {@code ns:path#variant}. */
    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
