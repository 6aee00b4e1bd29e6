/*
 * Rounds distances up to half blocks only while a thread-local mark is set, and render holds that
 * mark around the library's siphoning-ray rendering. Elsewhere, and for zero or negative
 * distances, adjustDistance returns its input unchanged.
 */
package com.solbenia.spelltrigger.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public final class SiphoningRayLengthFix {
    /** While a ray is being rendered, its length is rounded up to the next half block. */
    private static final double HALF_BLOCKS_PER_BLOCK = 2.0D;
    private static final double ROUNDING_EPSILON = 0.0001D;
    private static final ThreadLocal<Boolean> ACTIVE = new ThreadLocal<>();

    private SiphoningRayLengthFix() {
    }

    public static void render(LivingEntity caster, PoseStack poseStack, MultiBufferSource bufferSource,
                              float partialTick) {
        Boolean previous = ACTIVE.get();
        ACTIVE.set(Boolean.TRUE);
        try {
            SpellRenderingHelper.renderRayOfSiphoning(caster, poseStack, bufferSource, partialTick);
        } finally {
            // Restores the earlier state rather than clearing it, so a nested render leaves an
            // outer one still marked.
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    public static double adjustDistance(double distance) {
        if (!Boolean.TRUE.equals(ACTIVE.get()) || distance <= 0.0D) {
            return distance;
        }
        // 3.2 becomes ceil(6.4 - 0.0001) / 2 = 3.5. The epsilon keeps a value a hair above an
        // exact half, such as 3.5000001, at 3.5.
        return Math.ceil(distance * HALF_BLOCKS_PER_BLOCK - ROUNDING_EPSILON) / HALF_BLOCKS_PER_BLOCK;
    }
}
