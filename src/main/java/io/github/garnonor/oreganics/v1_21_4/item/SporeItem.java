/*
 * Item type that keeps the Culture it was built with and exposes it through culture(); all other
 * behaviour is inherited from Item.
 */
package io.github.garnonor.oreganics.v1_21_4.item;

import io.github.garnonor.oreganics.v1_21_4.content.Culture;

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
