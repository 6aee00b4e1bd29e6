/*
 * Makes the inscription table screen count a gun in the spell book slot as a slotted spell book
 * when gun scroll extraction is enabled. It changes the return value only when the original check
 * said false.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.util.GunSpellAccess;

import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InscriptionTableScreen.class, remap = false)
public abstract class InscriptionTableScreenMixin {
    @Inject(method = "isSpellBookSlotted", at = @At("RETURN"), cancellable = true, remap = false)
    private void spelltrigger$recognizeConfiguredGun(CallbackInfoReturnable<Boolean> callback) {
        // If the original result is already true, or the option is disabled, the original value is
        // kept.
        if (callback.getReturnValue() || !SpellTriggerConfig.allowGunScrollExtraction()) {
            return;
        }

        InscriptionTableScreen self = (InscriptionTableScreen) (Object) this;
        callback.setReturnValue(GunSpellAccess.isGun(
                self.getMenu().getSpellBookSlot().getItem()
        ));
    }
}
