// Stand-in for net.minecraft.util.RandomSource: the game's seeded random numbers.
package net.minecraft.util;

import java.util.Random;

/** A seeded source of random numbers. */
public interface RandomSource {
    int nextInt(int bound);

    double nextDouble();

    float nextFloat();

    long nextLong();

    void setSeed(long seed);

    /** A source with a random seed. */
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    /** A source with a fixed seed. */
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public void setSeed(long newSeed) {
                random.setSeed(newSeed);
            }
        };
    }
}
