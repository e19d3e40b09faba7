// Stand-in for net.minecraft.world.phys.shapes.CollisionContext: who a shape is asked for.
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for. */
public interface CollisionContext {
    /** Host: no one in particular. */
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
