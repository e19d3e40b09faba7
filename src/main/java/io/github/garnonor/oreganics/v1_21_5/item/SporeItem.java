/*
 * Ties one Culture to a Minecraft item, held in a final field set by the constructor and returned
 * by culture().
 */
package io.github.garnonor.oreganics.v1_21_5.item;

import io.github.garnonor.oreganics.v1_21_5.content.Culture;

import net.minecraft.world.item.Item;

public class SporeItem extends Item {
    private final Culture culture;

    public SporeItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return culture;
    }
}
