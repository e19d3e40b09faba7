// Stand-in for net.minecraft.core.particles.ParticleOptions: a particle to show.
package net.minecraft.core.particles;

/** A particle. */
public interface ParticleOptions {
}
