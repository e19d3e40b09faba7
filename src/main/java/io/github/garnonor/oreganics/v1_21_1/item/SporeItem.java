/*
 * An item tied to one Culture, fixed at construction and read back through culture().
 */
package io.github.garnonor.oreganics.v1_21_1.item;

import io.github.garnonor.oreganics.v1_21_1.content.Culture;

import net.minecraft.world.item.Item;

/** Спора культуры; кладётся в слот спор колбы. */
public class SporeItem extends Item {
    /**
     * Final, so the culture never changes after construction.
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
