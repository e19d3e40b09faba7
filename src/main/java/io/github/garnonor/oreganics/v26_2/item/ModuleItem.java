package io.github.garnonor.oreganics.v26_2.item;

import io.github.garnonor.oreganics.v26_2.content.ModuleType;

import net.minecraft.world.item.Item;

/** A flask module, placed into the flask's module slots. */
public class ModuleItem extends Item {
    /**
     * FlaskMenu's shift-click sends any ModuleItem toward the module slots, and each slot's
     * mayPlace decides whether it fits.
     */
    private final ModuleType type;

    public ModuleItem(ModuleType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /** The module's type. */
    public ModuleType type() {
        return type;
    }
}
