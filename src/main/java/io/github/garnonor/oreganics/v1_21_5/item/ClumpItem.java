/*
 * Ties one Culture to a Minecraft item, hands the remaining Properties to Item, and exposes the
 * culture through culture().
 */
package io.github.garnonor.oreganics.v1_21_5.item;

import io.github.garnonor.oreganics.v1_21_5.content.Culture;

import net.minecraft.world.item.Item;

/**
 * The grown clump of a culture.
 */
public class ClumpItem extends Item {
    private final Culture culture;

    public ClumpItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return culture;
    }
}
