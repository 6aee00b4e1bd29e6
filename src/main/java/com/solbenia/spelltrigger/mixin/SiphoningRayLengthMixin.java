package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.client.SiphoningRayLengthFix;

import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Passes the siphoning ray's length through {@link SiphoningRayLengthFix}, which rounds it up to
 * the next half block only while an anchor's ray is being rendered.
 */
@Mixin(value = SpellRenderingHelper.class, remap = false)
public abstract class SiphoningRayLengthMixin {
    @Redirect(
            method = "renderRayOfSiphoning",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/phys/Vec3;distanceTo(Lnet/minecraft/world/phys/Vec3;)D",
                    remap = false
            ),
            remap = false
    )
    private static double spelltrigger$roundRayLength(Vec3 eye, Vec3 end) {
        return SiphoningRayLengthFix.adjustDistance(eye.distanceTo(end));
    }
}
