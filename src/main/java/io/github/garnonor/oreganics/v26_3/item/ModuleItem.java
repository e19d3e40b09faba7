package io.github.garnonor.oreganics.v26_3.item;

import io.github.garnonor.oreganics.v26_3.content.ModuleType;

import net.minecraft.world.item.Item;

/** A module item that can be fitted into a flask. */
public class ModuleItem extends Item {
    /**
     * Fixed per item. Quick move routes any ModuleItem towards the module slots, and each slot
     * then checks the fit.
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
