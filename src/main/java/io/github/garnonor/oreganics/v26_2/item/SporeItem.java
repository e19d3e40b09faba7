package io.github.garnonor.oreganics.v26_2.item;

import io.github.garnonor.oreganics.v26_2.content.Culture;

import net.minecraft.world.item.Item;

/** Spores of a culture, placed into a flask's spore slot to grow it. */
public class SporeItem extends Item {
    /**
     * The flask's spore slot accepts this item only if the flask tier canGrow() this culture.
     */
    private final Culture culture;

    public SporeItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    /** The culture these spores grow into. */
    public Culture culture() {
        return culture;
    }
}
