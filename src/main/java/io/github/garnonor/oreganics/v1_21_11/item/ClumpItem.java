/*
 * A Minecraft item bound to one Culture, fixed at construction and read through culture(); all
 * other item behaviour comes from Item.
 */
package io.github.garnonor.oreganics.v1_21_11.item;

import io.github.garnonor.oreganics.v1_21_11.content.Culture;

import net.minecraft.world.item.Item;

public class ClumpItem extends Item {
    private final Culture culture;

    public ClumpItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return this.culture;
    }
}
