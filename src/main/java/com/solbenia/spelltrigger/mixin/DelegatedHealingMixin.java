/*
 * Cancels LivingEntity.heal at its head when the protection check fires, so no part of the heal
 * amount is applied.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.runtime.DelegatedCastProtection;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels healing on entities for which {@link DelegatedCastProtection} blocks
 * support effects during an active delegated cast.
 */
@Mixin(LivingEntity.class)
public abstract class DelegatedHealingMixin {
    @Inject(method = "heal", at = @At("HEAD"), cancellable = true)
    private void spelltrigger$blockDelegatedHealing(float amount, CallbackInfo callback) {
        LivingEntity self = (LivingEntity) (Object) this;
        // The check looks only at the entity, never the amount, so every heal call on a blocked
        // entity is dropped.
        if (DelegatedCastProtection.shouldBlockSupportDuringActiveCast(self)) {
            callback.cancel();
        }
    }
}
