// Stand-in for net.minecraft.server.level.ServerLevel: the server's level.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** The server's level. */
public class ServerLevel extends Level {
    /** Host: an empty level with a fixed random seed. */
    public ServerLevel(long seed) {
        super(seed);
    }

    /** Shows particles to the players nearby; returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(type);
        return count;
    }
}
