package io.github.garnonor.oreganics.v26_3.item;

import io.github.garnonor.oreganics.v26_3.content.Culture;

import net.minecraft.world.item.Item;

/**
 * A spore of one culture, placed in a flask to grow it.
 */
public class SporeItem extends Item {
    /**
     * Fixed per item. The spore slot accepts it only when the flask tier can grow this culture.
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
