/*
 * An Item that holds one ModuleType, fixed in the constructor and returned unchanged by type();
 * the Properties go straight to Item's constructor.
 */
package io.github.garnonor.oreganics.v1_21_10.item;

import io.github.garnonor.oreganics.v1_21_10.content.ModuleType;

import net.minecraft.world.item.Item;

/** Модуль фляги. */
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
