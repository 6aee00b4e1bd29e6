/*
 * Holds shared placement constants for the magic circle effect; emitterOrigin returns the circle
 * center unchanged.
 */
package com.solbenia.spelltrigger.effect;

import net.minecraft.world.phys.Vec3;

public final class MagicCircleGeometry {
    public static final double CONE_ANCHOR_WORLD_Y_OFFSET = 0.8D;
    public static final double INNER_LAYER_CAST_OFFSET = 0.44D;

    private MagicCircleGeometry() {
    }

    public static Vec3 emitterOrigin(Vec3 circleCenter) {
        return circleCenter;
    }
}
