/*
 * Ties one ModuleType to a Minecraft item; the type is fixed at construction and read back through
 * type().
 */
package io.github.garnonor.oreganics.v1_21_5.item;

import io.github.garnonor.oreganics.v1_21_5.content.ModuleType;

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
