// Stand-in for net.minecraft.world.entity.LivingEntity: an entity that can place blocks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity. */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
