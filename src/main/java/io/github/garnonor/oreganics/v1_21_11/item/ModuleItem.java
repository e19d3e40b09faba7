/*
 * A Minecraft item tagged with one ModuleType, set once in the constructor and returned by type();
 * Properties pass unchanged to Item.
 */
package io.github.garnonor.oreganics.v1_21_11.item;

import io.github.garnonor.oreganics.v1_21_11.content.ModuleType;

import net.minecraft.world.item.Item;

public class ModuleItem extends Item {
    private final ModuleType type;

    public ModuleItem(ModuleType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public ModuleType type() {
        return this.type;
    }
}
