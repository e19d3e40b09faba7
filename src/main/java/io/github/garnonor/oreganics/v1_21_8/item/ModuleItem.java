/*
 * A Minecraft item type tied to one ModuleType, passed in when the item is built and returned by
 * type().
 */
package io.github.garnonor.oreganics.v1_21_8.item;

import io.github.garnonor.oreganics.v1_21_8.content.ModuleType;

import net.minecraft.world.item.Item;

public class ModuleItem extends Item {
    private final ModuleType type;

    /**
     * Item.Properties goes straight to the base Item constructor, and the module type is stored
     * here.
     */
    public ModuleItem(ModuleType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public ModuleType type() {
        return type;
    }
}
