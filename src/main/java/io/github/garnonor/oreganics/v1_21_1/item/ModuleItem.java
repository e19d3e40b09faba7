/*
 * An item tied to one ModuleType, fixed at construction and read back through type().
 */
package io.github.garnonor.oreganics.v1_21_1.item;

import io.github.garnonor.oreganics.v1_21_1.content.ModuleType;

import net.minecraft.world.item.Item;

/** Модуль, вставляемый в слот модулей колбы. */
public class ModuleItem extends Item {
    /**
     * Final, so the type never changes after construction.
     */
    private final ModuleType type;

    public ModuleItem(ModuleType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public ModuleType type() {
        return type;
    }
}
