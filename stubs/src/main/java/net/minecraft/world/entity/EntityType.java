// Stand-in for net.minecraft.world.entity.EntityType: a kind of entity.
package net.minecraft.world.entity;

/** A kind of entity; named only in spawn rules. */
public final class EntityType<T extends Entity> {
    private EntityType() {}
}
