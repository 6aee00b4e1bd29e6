package com.solbenia.spelltrigger.util;

import com.tacz.guns.api.item.IGun;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.world.item.ItemStack;

/**
 * Reads the spell a gun carries in its spell container. A gun holds a single spell, in the
 * container's first slot.
 */
public final class GunSpellAccess {
    private GunSpellAccess() {
    }

    public static boolean isGun(ItemStack stack) {
        return IGun.getIGunOrNull(stack) != null;
    }

    /**
     * Returns SpellData.EMPTY when the stack is not a gun or carries no spell container.
     */
    public static SpellData getSpell(ItemStack stack, IGun gun) {
        if (gun == null || !ISpellContainer.isSpellContainer(stack)) {
            return SpellData.EMPTY;
        }
        SpellData spell = ISpellContainer.get(stack).getSpellAtIndex(0);
        return spell == null ? SpellData.EMPTY : spell;
    }

    /**
     * False for null, EMPTY, the "none" spell and disabled spells, so a true result always has a
     * castable spell behind it.
     */
    public static boolean isUsableSpell(SpellData data) {
        return data != null && data != SpellData.EMPTY && data.getSpell() != null
                && data.getSpell() != SpellRegistry.none() && data.getSpell().isEnabled();
    }
}
