/*
 * Widens the placement rule of the inscription table's spell book slot. With gun scroll extraction
 * enabled, any stack GunSpellAccess treats as a gun may be placed there.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.util.GunSpellAccess;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu$3", remap = false)
public abstract class InscriptionTableSpellbookSlotMixin {
    @Inject(method = "mayPlace", at = @At("RETURN"), cancellable = true, remap = true)
    private void spelltrigger$allowConfiguredGun(ItemStack stack, CallbackInfoReturnable<Boolean> callback) {
        // Only turns false into true. If the slot already accepts the stack, the option is
        // disabled, or the stack is not a gun, the original answer is kept.
        if (callback.getReturnValue()
                || !SpellTriggerConfig.allowGunScrollExtraction()
                || !GunSpellAccess.isGun(stack)) {
            return;
        }

        callback.setReturnValue(true);
    }
}
