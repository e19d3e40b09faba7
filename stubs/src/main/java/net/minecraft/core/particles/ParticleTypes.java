// Stand-in for net.minecraft.core.particles.ParticleTypes: the particles the mod shows.
package net.minecraft.core.particles;

/** Particle types. */
public final class ParticleTypes {
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType BUBBLE_POP = new SimpleParticleType("bubble_pop");

    private ParticleTypes() {}
}
