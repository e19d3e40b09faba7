/*
 * Minecraft item tied to one ModuleType, stored at construction and read back by type().
 */
package io.github.garnonor.oreganics.v26_1.item;

import io.github.garnonor.oreganics.v26_1.content.ModuleType;

import net.minecraft.world.item.Item;

/** A flask module item of one {@link ModuleType}. */
public class ModuleItem extends Item {
    private final ModuleType type;

    public ModuleItem(ModuleType type, Properties properties) {
        // The Properties go unchanged to Item; this class only adds the type.
        super(properties);
        this.type = type;
    }

    public ModuleType type() {
        return type;
    }
}
