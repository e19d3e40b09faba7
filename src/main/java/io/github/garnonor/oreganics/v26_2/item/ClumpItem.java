package io.github.garnonor.oreganics.v26_2.item;

import io.github.garnonor.oreganics.v26_2.content.Culture;

import net.minecraft.world.item.Item;

/** A clump of a culture. */
public class ClumpItem extends Item {
    /**
     * Fixed at construction, so each culture needs its own ClumpItem instance.
     */
    private final Culture culture;

    public ClumpItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    /** The culture of the clump. */
    public Culture culture() {
        return culture;
    }
}
