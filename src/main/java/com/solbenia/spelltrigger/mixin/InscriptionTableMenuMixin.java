/*
 * Takes over result-slot setup in the inscription table when gun scroll extraction is enabled and
 * the spell book slot holds a gun. The gun's selected spell becomes a scroll of the same spell and
 * level; otherwise the result slot is emptied. Any other input, or the option being off, falls
 * through to the original logic.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.util.GunSpellAccess;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = InscriptionTableMenu.class, remap = false)
public abstract class InscriptionTableMenuMixin {
    @Shadow
    private int selectedSpellIndex;

    @Inject(method = "setupResultSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private void spelltrigger$setupGunScrollResult(CallbackInfo callback) {
        InscriptionTableMenu self = (InscriptionTableMenu) (Object) this;
        ItemStack input = self.getSpellBookSlot().getItem();
        if (!SpellTriggerConfig.allowGunScrollExtraction() || !GunSpellAccess.isGun(input)) {
            return;
        }

        ItemStack result = ItemStack.EMPTY;
        ISpellContainer container = ISpellContainer.isSpellContainer(input) ? ISpellContainer.get(input) : null;
        // The index must lie within the container's maximum spell count. The result stays EMPTY
        // for an index out of range, an empty or non-removable spell, or a stack without a
        // container.
        if (container != null && selectedSpellIndex >= 0 && selectedSpellIndex < container.getMaxSpellCount()) {
            SpellData selected = container.getSpellAtIndex(selectedSpellIndex);
            if (selected != null && selected != SpellData.EMPTY && selected.canRemove()) {
                result = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(selected.getSpell(), selected.getLevel(), result);
            }
        }

        Slot resultSlot = self.getResultSlot();
        // The slot is written only when the stack differs from what it already holds. Cancelling
        // then skips the original setup, so it cannot overwrite the gun result.
        if (!ItemStack.matches(result, resultSlot.getItem())) {
            resultSlot.set(result);
        }
        callback.cancel();
    }
}
