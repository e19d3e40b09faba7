/*
 * Minecraft item tied to one Culture, stored at construction and read back by culture().
 */
package io.github.garnonor.oreganics.v26_1.item;

import io.github.garnonor.oreganics.v26_1.content.Culture;

import net.minecraft.world.item.Item;

/** A clump belonging to one culture. */
public class ClumpItem extends Item {
    /**
     * Final, so each instance keeps one culture for its whole life.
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
