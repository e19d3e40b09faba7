// Stand-in for net.minecraft.world.entity.Entity: something in the world with a position.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Something in a level, at a position. */
public abstract class Entity {
    private final Level level;
    private double x;
    private double y;
    private double z;

    protected Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
