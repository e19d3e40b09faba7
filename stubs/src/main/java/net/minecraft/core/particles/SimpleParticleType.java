// Stand-in for net.minecraft.core.particles.SimpleParticleType: a particle with no options.
package net.minecraft.core.particles;

/** A particle type without options, by name. */
public record SimpleParticleType(String name) implements ParticleOptions {
}
