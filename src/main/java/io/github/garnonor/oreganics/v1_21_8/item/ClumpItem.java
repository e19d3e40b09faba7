/*
 * A Minecraft item type that carries one Culture, set when the item is built and read back through
 * culture().
 */
package io.github.garnonor.oreganics.v1_21_8.item;

import io.github.garnonor.oreganics.v1_21_8.content.Culture;

import net.minecraft.world.item.Item;

public class ClumpItem extends Item {
    /**
     * Final, so an item instance keeps the same culture for as long as it exists.
     */
    private final Culture culture;

    public ClumpItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return culture;
    }
}
