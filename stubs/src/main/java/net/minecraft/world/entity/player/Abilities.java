// Stand-in for net.minecraft.world.entity.player.Abilities: what a player may do.
package net.minecraft.world.entity.player;

/** A player's abilities. */
public class Abilities {
    /** Creative mode: placing and using items takes nothing. */
    public boolean instabuild;
}
