package io.github.garnonor.oreganics.v1_21_10.item;

import io.github.garnonor.oreganics.v1_21_10.content.Culture;

import net.minecraft.world.item.Item;

/**
 * Спора культуры — единица посева.
 * Лежит во фляге стопкой до 16.
 */
public class SporeItem extends Item {
    /**
     * FlaskMenu accepts the spore only if the flask tier can grow this culture.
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
