/*
 * Pairs a Minecraft item with a single Culture that cannot change after construction; culture()
 * returns it, and Properties configure the base Item.
 */
package io.github.garnonor.oreganics.v1_21_11.item;

import io.github.garnonor.oreganics.v1_21_11.content.Culture;

import net.minecraft.world.item.Item;

public class SporeItem extends Item {
    private final Culture culture;

    public SporeItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return this.culture;
    }
}
