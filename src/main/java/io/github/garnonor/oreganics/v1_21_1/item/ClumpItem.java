package io.github.garnonor.oreganics.v1_21_1.item;

import io.github.garnonor.oreganics.v1_21_1.content.Culture;

import net.minecraft.world.item.Item;

/** Жгут — основной урожай колбы; переплавляется в ресурс своей культуры. */
public class ClumpItem extends Item {
    /**
     * One item instance per culture. The culture is fixed at construction.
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
