/*
 * Minecraft item tied to one Culture, stored at construction and read back by culture().
 */
package io.github.garnonor.oreganics.v26_1.item;

import io.github.garnonor.oreganics.v26_1.content.Culture;

import net.minecraft.world.item.Item;

/** A spore of one culture. */
public class SporeItem extends Item {
    /**
     * Final, so the culture cannot change after the constructor sets it.
     */
    private final Culture culture;

    public SporeItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return culture;
    }
}
