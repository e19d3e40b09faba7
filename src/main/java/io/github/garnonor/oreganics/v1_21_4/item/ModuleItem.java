/*
 * Item type bound to one ModuleType, set at construction and returned by type(); the Properties go
 * unchanged to the Item superclass.
 */
package io.github.garnonor.oreganics.v1_21_4.item;

import io.github.garnonor.oreganics.v1_21_4.content.ModuleType;

import net.minecraft.world.item.Item;

public class ModuleItem extends Item {

    private final ModuleType type;

    public ModuleItem(ModuleType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public ModuleType type() {
        return type;
    }
}
