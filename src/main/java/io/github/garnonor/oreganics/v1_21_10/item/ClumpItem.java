/*
 * An Item that holds one Culture, fixed in the constructor and returned unchanged by culture();
 * the Properties go straight to Item's constructor.
 */
package io.github.garnonor.oreganics.v1_21_10.item;

import io.github.garnonor.oreganics.v1_21_10.content.Culture;

import net.minecraft.world.item.Item;

/** Грибное тельце культуры. */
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
