/*
 * Item type bound to one Culture, set at construction and read back through culture(); the
 * Properties go unchanged to Item.
 */
package io.github.garnonor.oreganics.v1_21_4.item;

import io.github.garnonor.oreganics.v1_21_4.content.Culture;

import net.minecraft.world.item.Item;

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
