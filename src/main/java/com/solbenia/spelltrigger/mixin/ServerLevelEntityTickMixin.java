/*
 * Stores the scope opened at the head of tickNonPassenger in a per-level field and closes it when
 * the method returns, so the protection state covers that entity's tick.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.runtime.DelegatedCastProtection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opens a {@link DelegatedCastProtection} scope for an entity at the start of
 * its tick and closes it when the tick returns.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelEntityTickMixin {
    /**
     * Null between ticks and whenever enterTrackedEntity returned null.
     */
    @Unique
    private DelegatedCastProtection.Scope spelltrigger$delegatedCastScope;

    @Inject(method = "tickNonPassenger", at = @At("HEAD"))
    private void spelltrigger$beginDelegatedSpellTick(Entity entity, CallbackInfo callback) {
        spelltrigger$delegatedCastScope = DelegatedCastProtection.enterTrackedEntity(entity);
    }

    @Inject(method = "tickNonPassenger", at = @At("RETURN"))
    private void spelltrigger$endDelegatedSpellTick(Entity entity, CallbackInfo callback) {
        // A null scope means nothing was opened, so there is nothing to close. The field is reset
        // afterwards so a later return cannot close the same scope twice.
        if (spelltrigger$delegatedCastScope == null) {
            return;
        }
        spelltrigger$delegatedCastScope.close();
        spelltrigger$delegatedCastScope = null;
    }
}
