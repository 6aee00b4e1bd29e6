// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextGaussian();

    double nextDouble();

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }
}
